/*
 * Defines the response envelope for a list relationship update, whose payload is an
 * AListRelationship, together with the error messages that update can return. Each Msg constant
 * pairs a message type with template text. build turns a constant into a
 * ListRelationshipUpdateMessage by instantiating the given class, linking the constant and
 * formatting the template with MessageFormat into the title.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AListRelationship;

import java.text.MessageFormat;

public class ListRelationshipUpdateResponse extends APIResponseEnvelope<AListRelationship, ListRelationshipUpdateResponse.ListRelationshipUpdateMessage>
{
    public static class ListRelationshipUpdateMessage extends APIMessage<Msg>{}

    public enum Msg implements IAPIMessageEnum<ListRelationshipUpdateMessage>
    {
        /**
         * The apostrophes are typographic (’), which MessageFormat leaves alone. An ASCII
         * apostrophe would be read as a quote character and dropped from the title, taking any
         * quoted text with it.
         */
        LikeBlockedContent(MessageType.Error, "The author has requested that you don’t interact with their content."),
        LikeOwnList(MessageType.Error, "You can’t like your own list."),
        SubscribeWhenOptedOut(MessageType.Error, "Please enable email or push notifications for comments (in Settings) before subscribing to a thread."),
        SubscribeToContentYouBlocked(MessageType.Error, "You can’t subscribe to comment updates because you’ve blocked the author."),
        SubscribeToBlockedContent(MessageType.Error, "The author has requested that you don’t subscribe to comment updates."),

    ;
        private MessageType type;
        private String formattedMessage;

        Msg(MessageType type, String message)
        {
            this.type = type;
            this.formattedMessage = message;
        }

        /**
         * clazz needs an accessible no-argument constructor; reflection failures are rethrown as
         * RuntimeException. None of these templates has a placeholder, so any args passed have no
         * effect on the title.
         */
        @Override public ListRelationshipUpdateMessage build(Class<ListRelationshipUpdateMessage> clazz, Object ... args)
        {
            try
            {
                ListRelationshipUpdateMessage msg = clazz.newInstance();
                msg.setMessageEnum(this);
                msg.setTitle(MessageFormat.format(getFormattedMessage(), args));
                return msg;
            } catch (InstantiationException|IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }

        @Override public String getFormattedMessage()
        {
            return this.formattedMessage;
        }

        @Override public MessageType getType()
        {
            return this.type;
        }

        @Override public Class<ListRelationshipUpdateMessage> getMessageClass()
        {
            return ListRelationshipUpdateMessage.class;
        }

    }
}
