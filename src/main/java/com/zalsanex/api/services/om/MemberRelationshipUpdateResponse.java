/*
 * A response envelope for a member relationship update, carrying an AMemberRelationship payload
 * and typed messages. Each Msg constant pairs a MessageType with a message template. build creates
 * a message of the given class reflectively, links it back to the constant and sets its title from
 * the template run through MessageFormat. getMessageClass names the class that build expects.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AMemberRelationship;

import java.text.MessageFormat;

public class MemberRelationshipUpdateResponse extends APIResponseEnvelope<AMemberRelationship, MemberRelationshipUpdateResponse.MemberRelationshipUpdateMessage> {

    /**
     * An empty subclass that fixes the message enum to Msg; build relies on its implicit public
     * no-argument constructor.
     */
    public static class MemberRelationshipUpdateMessage extends APIMessage<Msg> {
    }

    public enum Msg implements IAPIMessageEnum<MemberRelationshipUpdateMessage> {
        /**
         * Every constant is an Error, and no template has a {n} placeholder, so format parameters
         * have no slot to fill.
         */
        BlockYourself(MessageType.Error, "You're not permitted to block your own account."),
        FollowYourself(MessageType.Error, "You're not permitted to follow your own account."),
        FollowRateLimit(MessageType.Error, "Too many follows."),
        FollowBlockedMember(MessageType.Error, "This member has requested that you don't follow them."),
        FollowMemberYouBlocked(MessageType.Error, "You can't follow a member you've blocked.");

        private MessageType type;
        private String formattedMessage;

        Msg(MessageType type, String formattedMessage) {
            this.type = type;
            this.formattedMessage = formattedMessage;
        }

        @Override
        public MemberRelationshipUpdateMessage build(Class<MemberRelationshipUpdateMessage> messageClass, Object... formatParameters) {
            try {
                // Class.newInstance throws InstantiationException or IllegalAccessException for an
                // abstract class or an inaccessible constructor, and both are rethrown unchecked.
                MemberRelationshipUpdateMessage message = messageClass.newInstance();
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
        public Class<MemberRelationshipUpdateMessage> getMessageClass() {
            return MemberRelationshipUpdateMessage.class;
        }
    }
}
