package com.zaltafen.entities.Messages;

import com.zaltafen.entities.GenericList;
import com.zaltafen.entities.Matches.Match;

/**
 * One conversation, newest message first, together with the match it belongs to.
 */
public class MessageList extends GenericList<Message> {

    private Match Match;

    public Match getMatch() {
        return this.Match;
    }

    /**
     * Replaces the contents and takes the match and paging state of the given list.
     */
    public void insert(MessageList messages) {

        this.getList().clear();
        // The match is taken here because update alone never changes it.
        this.Match = messages.getMatch();
        this.update(messages);
    }

    /**
     * Appends the given page of older messages and takes its paging state.
     */
    public void update(MessageList messages) {

        for (Message message : messages.getList()) {
            this.getList().add(message);
        }

        this.setSubtotal(messages.getSubtotal());
        this.setTotal(messages.getTotal());
        this.setPageNumber(messages.getPageNumber());
    }

    /**
     * Adds a message just sent as the newest one, at the front.
     */
    public void addLast(Message message) {

        this.getList().add(0, message);
        // Keeps isFinished right: with 10 of 11 loaded, a sent message without this would make 11
        // of 11 look finished.
        this.setTotal(this.getTotal() + 1);
    }
}
