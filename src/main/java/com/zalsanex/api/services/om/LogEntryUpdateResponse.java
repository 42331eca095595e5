/*
 * Response envelope that carries an updated ALogEntry together with LogEntryUpdateMessage entries.
 * Each Msg constant pairs a MessageType with a message template. build creates the message class
 * by reflection, attaches the constant, and sets the title from the template formatted by
 * MessageFormat with the given values.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.ALogEntry;

import java.text.MessageFormat;

public class LogEntryUpdateResponse extends APIResponseEnvelope<ALogEntry, LogEntryUpdateResponse.LogEntryUpdateMessage> {

    /**
     * An empty subclass that fixes the message enum type. It needs a no-argument constructor that
     * can be called, because build creates it with newInstance.
     */
    public static class LogEntryUpdateMessage extends APIMessage<Msg> { }
    
    public enum Msg implements IAPIMessageEnum<LogEntryUpdateMessage> {

        /**
         * None of these templates has a {n} placeholder or a quote, so MessageFormat returns each
         * unchanged and the values passed to build do not alter the title.
         */
        InvalidRatingValue(
                MessageType.Error,
                "Rating must be a number between 0.5 and 5.0, with increments of 0.5."),
        InvalidDiaryDate(
                MessageType.Error,
                "The diary date was not specified correctly."),
        ReviewWithNoText(
                MessageType.Error,
                "You cannot have a review with no review text."),
        ReviewIsTooLong(
                MessageType.Error,
                "The review is too long."
                ),
        LogEntryWithNoReviewOrDiaryDetails(
                MessageType.Error,
                "Log entries must have a Review or a Diary Date, or both."
                );
    
        private MessageType type;
        private String formattedMessage;
    
        Msg(final MessageType type, final String formattedMessage) {
            this.type = type;
            this.formattedMessage = formattedMessage;
        }
    
        @Override
        public LogEntryUpdateMessage build(final Class<LogEntryUpdateMessage> clazz, Object... values) {
            try {
                // If reflection fails with InstantiationException or IllegalAccessException, the
                // error is rethrown as an unchecked RuntimeException, so callers do not declare
                // it.
                final LogEntryUpdateMessage message = clazz.newInstance();
                message.setMessageEnum(this);
                message.setTitle(MessageFormat.format(getFormattedMessage(), values));
                return message;
            } catch (InstantiationException | IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        }
    
        @Override
        public String getFormattedMessage() { return formattedMessage; }
    
        @Override
        public MessageType getType() { return type; }
    
        @Override
        public Class<LogEntryUpdateMessage> getMessageClass() { return LogEntryUpdateMessage.class; }
            
    }
}
