package com.cytavel.evvivio.bean.credit;

import java.util.List;

/**
 * The recent prizes scrolling on the scratch card page.
 */
public class ScratchRollingMessage {
    private List<String> messages;

    public ScratchRollingMessage() {
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }
}
