package ch.melvelia.document_scanner.model;

public enum SMPageModel$ColorAdjust {
    ORIG, BLACK_WHITE, GREY, MAGIC_COLOR, PARCHMENT_COLOR
}
