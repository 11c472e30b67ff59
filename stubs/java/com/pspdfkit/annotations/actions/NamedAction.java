/*
 * Stand-in for the PDF SDK: a named PDF action.
 */
package com.pspdfkit.annotations.actions;

public class NamedAction extends Action {
    private final NamedActionType namedActionType;

    public NamedAction(NamedActionType namedActionType) {
        this.namedActionType = namedActionType;
    }

    @Override
    public ActionType getType() {
        return ActionType.NAMED;
    }

    public NamedActionType getNamedActionType() {
        return namedActionType;
    }
}
