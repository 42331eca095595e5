/*
 * A response envelope for a settings update, carrying an AMemberAccount payload and typed
 * messages. Each Msg constant pairs a MessageType with a message template. build instantiates the
 * message class reflectively, attaches the constant and formats the template into the title with
 * MessageFormat. getMessageClass supplies the class that build takes.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AMemberAccount;

import java.text.MessageFormat;

public class MemberSettingsUpdateResponse extends APIResponseEnvelope<AMemberAccount, MemberSettingsUpdateResponse.MemberSettingsUpdateMessage> {

    /**
     * An empty subclass that binds the message enum to Msg; build needs its implicit public
     * no-argument constructor.
     */
    public static class MemberSettingsUpdateMessage extends APIMessage<Msg> {
    }

    public enum Msg implements IAPIMessageEnum<MemberSettingsUpdateMessage> {
        /**
         * All six constants are Errors, and none of the templates has a {n} placeholder for format
         * parameters.
         */
        IncorrectCurrentPassword(MessageType.Error, "The currentPassword field does not match."),
        BlankPassword(MessageType.Error, "The password field must not be empty."),
        InvalidEmailAddress(MessageType.Error, "The email address is not valid."),
        InvalidFavoriteFilm(MessageType.Error, "The list of favorite films is invalid."),
        BioTooLong(MessageType.Error, "The Bio is too long."),
        InvalidPronounOption(MessageType.Error, "The pronoun is not valid.");

        private MessageType type;
        private String formattedMessage;

        Msg(MessageType type, String formattedMessage) {
            this.type = type;
            this.formattedMessage = formattedMessage;
        }

        @Override
        public MemberSettingsUpdateMessage build(Class<MemberSettingsUpdateMessage> messageClass, Object... formatParameters) {
            try {
                // Reflective creation failures (an abstract class or an inaccessible constructor)
                // surface as an unchecked RuntimeException.
                MemberSettingsUpdateMessage message = messageClass.newInstance();
                message.setMessageEnum(this);
                message.setTitle(MessageFormat.format(getFormattedMessage(), formatParameters));
                return message;
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String getFormattedMessage() {
            return formattedMessage;
        }

        @Override
        public MessageType getType() {
            return type;
        }

        @Override
        public Class<MemberSettingsUpdateMessage> getMessageClass() {
            return MemberSettingsUpdateMessage.class;
        }
    }
}
