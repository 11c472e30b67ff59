/*
 * Stand-in for the PDF SDK: per-type annotation defaults (none are needed here).
 */
package com.pspdfkit.annotations.configuration;

public class AnnotationConfigurationRegistry {
}
