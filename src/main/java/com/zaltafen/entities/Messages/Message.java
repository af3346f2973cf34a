package com.zaltafen.entities.Messages;

import java.io.Serializable;

/**
 * Message of a match conversation.
 */
public class Message implements Serializable {
}
