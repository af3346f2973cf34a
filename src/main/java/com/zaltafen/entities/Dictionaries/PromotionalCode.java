package com.zaltafen.entities.Dictionaries;

/**
 * Promotional code entry.
 */
public class PromotionalCode extends Dictionary {
}
