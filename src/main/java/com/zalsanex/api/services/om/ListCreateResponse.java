/*
 * Defines the response envelope for list creation: it carries an AList plus validation messages
 * from the nested Msg enum, every constant of which has type Error. Each constant pairs that type
 * with a MessageFormat pattern. build instantiates ListCreateMessage by reflection, links it back
 * to the constant and formats its title from the supplied parameters.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AList;

import java.text.MessageFormat;

public class ListCreateResponse extends APIResponseEnvelope<AList,ListCreateResponse.ListCreateMessage> {

    public static enum Msg implements IAPIMessageEnum<ListCreateResponse.ListCreateMessage> {

        ListNameIsBlank(IAPIMessageEnum.MessageType.Error,"Please enter the list name."),
        UnknownFilmCode(IAPIMessageEnum.MessageType.Error,"Unknown film id {0}"),
        InvalidRatingValue(IAPIMessageEnum.MessageType.Error,"Rating must be a number between 0.5 and 5.0, with increments of 0.5."),
        /**
         * Takes three parameters: {0} and {1} are the two entries and {2} the shared rank. For
         * example, build(cls, "A", "B", 3) gives "List entries for A and B have the same rank
         * (3)."
         */
        DuplicateRank(IAPIMessageEnum.MessageType.Error,"List entries for {0} and {1} have the same rank ({2})."),
        EmptyPublicList(IAPIMessageEnum.MessageType.Error,"A public list must include at least one film."),
        CloneSourceNotFound(IAPIMessageEnum.MessageType.Error,"The list to clone was not found."),
        SharingServiceNotAuthorized(IAPIMessageEnum.MessageType.Error,"Unable to share to {0}. You have not authorized this service."),
        CannotSharePrivateList(IAPIMessageEnum.MessageType.Error,"Unable to share a private list to {0}."),
        ListDescriptionIsTooLong(IAPIMessageEnum.MessageType.Error,"The description is too long."),
        /**
         * The escapes are curly quotation marks; a plain apostrophe would start quoting in
         * MessageFormat and print {0} literally instead of the film.
         */
        ListEntryNotesTooLong(IAPIMessageEnum.MessageType.Error,"The notes for \u2018{0}\u2019 are too long.");

        private ListCreateResponse.Msg.MessageType type;
        private String formattedMessage;

        private Msg(ListCreateResponse.Msg.MessageType type,String formattedMessage){
            this.type=type;
            this.formattedMessage=formattedMessage;
        }

        @Override
        public ListCreateResponse.ListCreateMessage build(Class<ListCreateResponse.ListCreateMessage> clazz,
                                                          Object ... messageParams) {
            try {
                // newInstance needs an accessible no-arg constructor, which the static nested
                // ListCreateMessage has implicitly; reflective failures are rethrown unchecked.
                ListCreateResponse.ListCreateMessage message = clazz.newInstance();
                message.setMessageEnum(this);
                // Placeholders without a matching parameter stay in the text; UnknownFilmCode
                // built with no parameters yields "Unknown film id {0}".
                message.setTitle(MessageFormat.format(getFormattedMessage(), messageParams));
                return message;
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String getFormattedMessage() {
            return formattedMessage;		}

        @Override
        public ListCreateResponse.Msg.MessageType getType() {
            return type;
        }

        @Override
        public Class<ListCreateResponse.ListCreateMessage> getMessageClass() {
            return ListCreateResponse.ListCreateMessage.class;
        }
    }

    static public class ListCreateMessage extends APIMessage<ListCreateResponse.Msg> {
    }
}
