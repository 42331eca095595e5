/*
 * Wraps the result of a story like or subscribe update in a response envelope, pairing the updated
 * relationship with messages built from the nested Msg enum. Each constant holds a severity and a
 * message pattern, and build turns one into a message object linked back to it.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AStoryRelationship;

import java.text.MessageFormat;

public class StoryRelationshipUpdateResponse
		extends APIResponseEnvelope<AStoryRelationship, StoryRelationshipUpdateResponse.StoryRelationshipUpdateMessage> {
	public static class StoryRelationshipUpdateMessage extends
			APIMessage<Msg> {
	}

	public static enum Msg implements
			IAPIMessageEnum<StoryRelationshipUpdateMessage> {
		LikeBlockedContent(MessageType.Error, "The author has requested that you don\u2019t interact with their content."),
		LikeOwnStory(MessageType.Error, "You can\u2019t like your own story."),
		LikeRateLimit(MessageType.Error, "Too many story likes."),
		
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
		 * Instantiates clazz through its no-argument constructor; a failure is rethrown as an
		 * unchecked RuntimeException.
		 */
		public StoryRelationshipUpdateMessage build(
				Class<StoryRelationshipUpdateMessage> clazz, Object... args)
		{
			try
			{
				StoryRelationshipUpdateMessage item = clazz.newInstance();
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

		public Class<StoryRelationshipUpdateMessage> getMessageClass()
		{
			return StoryRelationshipUpdateMessage.class;
		}
	};
}
