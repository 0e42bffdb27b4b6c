package com.processorexpert.utils;

/**
 * Stand-in for the utility library's NonNull annotation, which is not served: it marks a field
 * or value that is never null, and does nothing at run time.
 */
public @interface NonNull {
}
