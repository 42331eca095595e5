/*
 * Wraps a story update result in a response envelope whose messages come from the nested Msg enum.
 * Each constant holds a severity and a fixed text, and build turns it into a message object titled
 * with that text.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AStory;

import java.text.MessageFormat;

public class StoryUpdateResponse
		extends APIResponseEnvelope<AStory, StoryUpdateResponse.StoryUpdateMessage> {
	public static class StoryUpdateMessage extends
			APIMessage<Msg> {
	}

	public static enum Msg implements
			IAPIMessageEnum<StoryUpdateMessage> {
		StoryNameTooLong(MessageType.Error, "The story name is too long."),
		StoryNameIsBlank(MessageType.Error, "Please enter a name for the story."),
		StoryWithNoText(MessageType.Error, "You cannot have a story with no body text."),
		StoryIsTooLong(MessageType.Error, "The story is too long."),
		StoryWithNoImage(MessageType.Error, "You cannot have a story with no image.");

		private MessageType type;
		private String formattedMessage;

		private Msg(MessageType type, String formattedMessage)
		{
			this.type = type;
			this.formattedMessage = formattedMessage;
		}

		/**
		 * Creates the message through clazz's no-argument constructor and links it to this
		 * constant. Instantiation failures become an unchecked RuntimeException, and args only
		 * matter if a pattern gains placeholders.
		 */
		public StoryUpdateMessage build(
				Class<StoryUpdateMessage> clazz, Object... args)
		{
			try
			{
				StoryUpdateMessage item = clazz.newInstance();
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

		public Class<StoryUpdateMessage> getMessageClass()
		{
			return StoryUpdateMessage.class;
		}
	};
}
