package com.qualara.parser;

/**
 * Marker interface of the statistical functions (Function.sc); it has no members.
 */
interface StatConstants {
}
