package com.zaltafen.entities.Utils;

/**
 * Limits of the configuration.
 */
public class Limits {
}
