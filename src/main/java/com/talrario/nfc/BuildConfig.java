package com.talrario.nfc;

public final class BuildConfig {
}
