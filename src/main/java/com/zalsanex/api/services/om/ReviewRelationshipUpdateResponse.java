/*
 * Wraps the result of a review like or subscribe update in a response envelope, pairing the
 * updated relationship with messages built from the nested Msg enum. Each Msg constant holds a
 * severity and a message pattern. build creates a message of the given class, links it back to its
 * constant and sets its title from the pattern.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AReviewRelationship;

import java.text.MessageFormat;

public class ReviewRelationshipUpdateResponse
		extends APIResponseEnvelope<AReviewRelationship, ReviewRelationshipUpdateResponse.ReviewRelationshipUpdateMessage> {
	public static class ReviewRelationshipUpdateMessage extends
			APIMessage<Msg> {
	}

	public static enum Msg implements
			IAPIMessageEnum<ReviewRelationshipUpdateMessage> {
		LikeBlockedContent(MessageType.Error, "The author has requested that you don\u2019t interact with their content."),
		LikeOwnReview(MessageType.Error, "You can\u2019t like your own review."),
		LikeRemovedReview(MessageType.Error, "You can\u2019t like or unlike a review that has been removed by a moderator."),
		LikeLogEntryWithoutReview(MessageType.Error, "You can\u2019t like or unlike a log entry that has no review."),

		SubscribeWhenOptedOut(MessageType.Error, "Please enable email or push notifications for comments (in Settings) before subscribing to a thread."),
		SubscribeToContentYouBlocked(MessageType.Error, "You can\u2019t subscribe to comment updates because you\u2019ve blocked the author."),
		SubscribeToBlockedContent(MessageType.Error, "The author has requested that you don\u2019t subscribe to comment updates.");

		private MessageType type;
		private String formattedMessage;

		private Msg(MessageType type, String formattedMessage)
		{
			this.type = type;
			this.formattedMessage = formattedMessage;
		}

		/**
		 * Creates clazz through its no-argument constructor, so the message class must keep an
		 * accessible one. An instantiation or access failure is rethrown unchecked, wrapped in a
		 * RuntimeException.
		 */
		public ReviewRelationshipUpdateMessage build(
				Class<ReviewRelationshipUpdateMessage> clazz, Object... args)
		{
			try
			{
				ReviewRelationshipUpdateMessage item = clazz.newInstance();
				item.setMessageEnum(this);
				item.setTitle(MessageFormat.format(getFormattedMessage(), args));
				return item;
			} catch (InstantiationException | IllegalAccessException e)
			{
				throw new RuntimeException(e);
			}
		}

		public String getFormattedMessage()
		{
			return this.formattedMessage;
		}

		public MessageType getType()
		{
			return this.type;
		}

		public Class<ReviewRelationshipUpdateMessage> getMessageClass()
		{
			return ReviewRelationshipUpdateMessage.class;
		}
	};
}
