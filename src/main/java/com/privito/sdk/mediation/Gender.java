/*
 * Three gender values (male, female and other) with no unknown value.
 */
package com.privito.sdk.mediation;

public enum Gender {
    MALE, FEMALE, OTHER
}
