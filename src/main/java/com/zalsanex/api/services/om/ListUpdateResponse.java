/*
 * Defines the response envelope for a list update, whose payload is an AList, together with the
 * validation errors the update can report. Each Msg constant pairs a message type with a
 * MessageFormat template. build creates a ListUpdateMessage, links the constant and formats the
 * template with the caller's arguments into the title.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AList;

import java.text.MessageFormat;

public class ListUpdateResponse extends
        APIResponseEnvelope<AList, ListUpdateResponse.ListUpdateMessage>
{
    public static class ListUpdateMessage extends APIMessage<Msg>{}

    public enum Msg implements IAPIMessageEnum<ListUpdateMessage>
    {
        ListNameIsBlank(MessageType.Error, "Please enter the list name."),
        UnknownFilmCode(MessageType.Error, "Unknown film id {0}"),
        InvalidRatingValue(MessageType.Error, "Rating must be a number between 0.5 and 5.0, with increments of 0.5."),
        /**
         * build must receive three arguments in order: ("A", "B", 3) yields "List entries for A
         * and B have the same rank (3).". A missing argument leaves its placeholder, for example
         * {2}, as literal text.
         */
        DuplicateRank(MessageType.Error, "List entries for {0} and {1} have the same rank ({2})."),
        EmptyPublicList(MessageType.Error, "A public list must include at least one film."),
        SharingServiceNotAuthorized(MessageType.Error, "Unable to share to {0}. You have not authorized this service."),
        CannotSharePrivateList(MessageType.Error, "Unable to share a private list to {0}."),
        ListDescriptionIsTooLong(MessageType.Error, "The description is too long."),
        /**
         * The typographic quotes keep {0} live. ASCII single quotes around it would make
         * MessageFormat print the literal text {0} instead of the film.
         */
        ListEntryNotesTooLong(MessageType.Error, "The notes for ‘{0}’ are too long."),

    ;
        private MessageType type;
        private String formattedMessage;

        Msg(MessageType type, String message)
        {
            this.type = type;
            this.formattedMessage = message;
        }

        /**
         * clazz needs an accessible no-argument constructor; reflection failures are wrapped in
         * RuntimeException. Numeric arguments are formatted by MessageFormat with the default
         * locale, so 12345 becomes "12,345" in an English locale.
         */
        @Override public ListUpdateMessage build(Class<ListUpdateMessage> clazz, Object ... args)
        {
            try
            {
                ListUpdateMessage msg = clazz.newInstance();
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

        @Override public Class<ListUpdateMessage> getMessageClass()
        {
            return ListUpdateMessage.class;
        }

    }
}
