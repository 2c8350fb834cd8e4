/*
 * Supplies a shared Gson that reads IMChatContentLastMsgNew with a hand-written, field-by-field
 * parser. The parser maps snake_case JSON keys onto fields and accepts the nested content either
 * as an object or as a JSON-encoded string. It also accepts is_sender as a boolean or a number.
 * Unknown keys and unexpected token types are logged and skipped, so the rest of the object still
 * parses. Writing this type produces nothing, so the adapter serves reading only.
 */
package com.quavatro.cyvozo.imchat.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContentLastMsgNew;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.IOException;
import java.lang.reflect.Type;

public class GsonProvider {
    /**
     * Created on the first call to getGson and reused by every later call.
     */
    private static Gson gson = null;
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(IMChatContentLastMsgNew.class, new LastMsgTypeAdapter()).setPrettyPrinting().create();
        }
        return gson;
    }

    /**
     * A raw TypeAdapter: write casts its argument to IMChatContentLastMsgNew, so a value of any
     * other type throws ClassCastException.
     */
    private static class LastMsgTypeAdapter extends TypeAdapter {
        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeLastMsg(out, (IMChatContentLastMsgNew) value);
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            return readLastMsg(in);
        }

        public IMChatContentLastMsgNew readLastMsg(JsonReader reader) throws IOException {

            // Fields absent from the JSON keep the defaults that IMChatContentLastMsgNew gives
            // them.
            IMChatContentLastMsgNew lastMsg = new IMChatContentLastMsgNew();
            // Only IOException is caught, and the partly filled object is still returned. A value
            // of the wrong JSON type, such as null where nextLong is expected, makes the reader
            // throw IllegalStateException, which leaves this method.
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    switch (name) {
                        case "msg_error":
                            lastMsg.msgError = reader.nextString();
                            break;
                        case "sort_key":
                            // nextLong also accepts a quoted number, so "123" and 123 both parse.
                            lastMsg.sortKey = reader.nextLong();
                            break;
                        case "delete_flag":
                            lastMsg.deleteFlag = reader.nextLong();
                            break;
                        case "peer_id":
                            lastMsg.peerId = reader.nextLong();
                            break;
                        case "content": {
                            // content may arrive either as a nested object or as a JSON string
                            JsonToken token = reader.peek();
                            switch (token) {
                                case STRING: {

                                    try {
                                        // The string is consumed before parsing, so a failed parse
                                        // leaves the reader at the next key and only content stays
                                        // null.
                                        String value = reader.nextString();
                                        lastMsg.content = (IMChatContent) JsonUtils.fromJson(value, (Type) IMChatContent.class);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                break;
                                case BEGIN_OBJECT: {
                                    try {
                                        // A fresh Gson without the registered adapter reads the
                                        // nested object by reflection.
                                        lastMsg.content = new Gson().fromJson(reader, IMChatContent.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;


                                default:
                                    IKLog.info("IMChatContentLastMsgNew read content error", reader);
                                    // Any other token, including null, is logged and skipped so
                                    // the surrounding loop stays aligned with the next key.
                                    reader.skipValue();
                                    break;
                            }
                        }
                        break;
                        case "create_time":
                            lastMsg.createTime = reader.nextLong();
                            break;
                        case "version_id":
                            lastMsg.versionId = reader.nextLong();
                            break;
                        case "seq_id":
                            lastMsg.seqId = reader.nextLong();
                            break;
                        case "update_time":
                            lastMsg.updateTime = reader.nextLong();
                            break;
                        case "has_read":
                            lastMsg.hasRead = reader.nextLong();
                            break;
                        case "receive_id":
                            lastMsg.receiveId = reader.nextLong();
                            break;
                        case "is_sender": {
                            JsonToken token = reader.peek();
                            switch (token) {
                                case BOOLEAN:
                                    lastMsg.isSender = reader.nextBoolean();
                                    break;
                                case NUMBER:
                                    // Any non-zero number counts as true, so 1 and 2 both mean
                                    // sender.
                                    lastMsg.isSender = reader.nextInt() != 0;
                                    break;

                                default:
                                    IKLog.info("IMChatContentLastMsgNew read isSender error", reader);
                                    reader.skipValue();
                                    break;
                            }
                        }
                        break;
                        case "id":
                            lastMsg.id = reader.nextLong();
                            break;
                        case "msgid":
                            lastMsg.msgid = reader.nextLong();
                            break;
                        case "send_id":
                            lastMsg.sendId = reader.nextLong();
                            break;
                        case "status":
                            lastMsg.status = reader.nextLong();
                            break;
                        case "type":
                            // type is read as an int, while the other numeric fields are read as
                            // longs.
                            lastMsg.type = reader.nextInt();
                            break;

                        default:
                            IKLog.info("IMChatContentLastMsgNew read value error", reader);
                            // Unrecognised keys are skipped whole, nested values included, so
                            // added keys do not stop parsing.
                            reader.skipValue();
                            break;
                    }
                }
                // endObject needs the loop to have consumed every member; each branch above reads
                // or skips exactly one value to keep that true.
                reader.endObject();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return lastMsg;
        }

        // Serialization is not supported; nothing is written.
        public void writeLastMsg(JsonWriter out, IMChatContentLastMsgNew value) throws IOException {
        }

    }
}
