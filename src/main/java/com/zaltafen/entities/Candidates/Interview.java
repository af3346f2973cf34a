package com.zaltafen.entities.Candidates;

/**
 * A job interview the candidate reported. The insert service replies with the list of them;
 * nothing reads its contents yet.
 */
public class Interview {
}
