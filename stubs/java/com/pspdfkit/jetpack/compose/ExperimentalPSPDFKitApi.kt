/*
 * Stand-in for the PDF SDK: marks its experimental Compose API.
 */
package com.pspdfkit.jetpack.compose

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
public annotation class ExperimentalPSPDFKitApi
