package com.zaltafen.entities.Utils;

/**
 * Service hosts of the configuration.
 */
public class Hosts {
}
