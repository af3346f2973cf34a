package com.zaltafen.entities.Matches;

import java.io.Serializable;

/**
 * Statistic about the other candidates of a match.
 */
public class Statistic implements Serializable {
}
