/*
 * Paged list of a vacancy's killer questions, using GenericList's paging.
 */
package com.zaltafen.entities.Matches;

import com.zaltafen.entities.GenericList;

public class KillerList extends GenericList<Killer> {
}
