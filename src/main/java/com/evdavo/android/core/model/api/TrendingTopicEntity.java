/*
 * Serializable wrapper around a single topic tag name: one string, null until set, with a plain
 * getter and setter.
 */
package com.evdavo.android.core.model.api;

import java.io.Serializable;

public class TrendingTopicEntity implements Serializable {
    protected String topicTagName;

    /**
     * @return the topicTagName
     */
    public String getTopicTagName() {
        return topicTagName;
    }

    /**
     * @param topicTagName the topicTagName to set
     */
    public void setTopicTagName(String topicTagName) {
        this.topicTagName = topicTagName;
    }
}
