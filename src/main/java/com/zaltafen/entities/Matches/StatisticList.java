/*
 * Paged list of the statistics shown in a match's detail.
 */
package com.zaltafen.entities.Matches;

import com.zaltafen.entities.GenericList;

public class StatisticList extends GenericList<Statistic> {
}
