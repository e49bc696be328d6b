// Stands in for the school backend's feedback threads, teacher chats, user groups and conversations, keeping sent messages and read marks.
package com.talrirex.uis.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

/**
 * Handlers capture the four arrays under data.feedback at registration and change them in place.
 * Members are "type:id" strings, and each group or conversation keeps a read object that maps a
 * member to an instant. unread counts other senders' messages after that mark, and answer lists
 * the members whose mark is not before the message. Teacher chats use per-message seen flags
 * instead. post gives each message the id count+1 and the current time. Group paging returns the
 * last PAGE messages, or up to PAGE before a known id (TOP), or all after it (BOTTOM). Unparseable
 * times count as later.
 */
class FeedbackMethods {

    /** Group messages answered per load or page. */
    static final int PAGE = 10;

    static void register(SchoolServer server) throws JSONException {
        JSONObject data = server.data();
        JSONObject feedback = data.getJSONObject("feedback");
        JSONArray threads = feedback.getJSONArray("threads");
        JSONArray teachers = feedback.getJSONArray("teachers");
        JSONArray groups = feedback.getJSONArray("groups");
        JSONArray conversations = feedback.getJSONArray("conversations");

        server.methods.put("getFeedbackThreads", p -> {
            JSONArray result = new JSONArray();
            for (int i = 0; i < threads.length(); i++) {
                JSONObject thread = threads.getJSONObject(i);
                if (thread.getLong("parent_id") == p.optLong("user_id")) {
                    result.put(new JSONObject().put("id", thread.get("id")).put("name", thread.get("name")));
                }
            }
            return result;
        });
        server.methods.put("getFeedbackMessages", p -> messages(data, thread(threads, p), null, 0, null));
        server.methods.put("sendFeedback", p -> answer(data, post(thread(threads, p), "parent", p.optLong("user_id"), p), null));

        server.methods.put("getStudentTeachers", p -> {
            JSONArray result = new JSONArray();
            for (int i = 0; i < teachers.length(); i++) {
                JSONObject chat = teachers.getJSONObject(i);
                if (chat.getLong("student_id") == p.optLong("student_id")) {
                    JSONObject staff = CoreMethods.byId(data.getJSONArray("staff"), chat.getLong("staff_id"));
                    int unread = 0;
                    JSONArray messages = chat.getJSONArray("messages");
                    for (int j = 0; j < messages.length(); j++) {
                        JSONObject m = messages.getJSONObject(j);
                        if ("staff".equals(m.getString("sender_type")) && !m.optBoolean("seen", true)) unread++;
                    }
                    result.put(new JSONObject().put("student_id", chat.get("student_id")).put("unread", unread)
                            .put("teacher", new JSONObject().put("id", staff.get("id")).put("name", staff.get("name"))
                                    .put("designation", staff.get("designation"))));
                }
            }
            return result;
        });
        server.methods.put("getTeacherMessages", p -> messages(data, teacherChat(teachers, p), null, 0, null));
        server.methods.put("sendTeacherMessage", p -> {
            post(teacherChat(teachers, p), "student", p.getLong("student_id"), p);
            return "SUCCESS";
        });
        server.methods.put("updateTeacherMessagesSeen", p -> {
            JSONArray messages = teacherChat(teachers, p).getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) messages.getJSONObject(i).put("seen", true);
            return "SUCCESS";
        });

        server.methods.put("getUserGroups", p -> {
            JSONArray result = new JSONArray();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                String member = "student:" + p.optLong("member_id");
                if (isMember(group, member)) {
                    result.put(new JSONObject().put("id", group.get("id")).put("name", group.get("name"))
                            .put("unread", unread(group, member)));
                }
            }
            return result;
        });
        server.methods.put("getGroupMessages", p -> {
            JSONObject group = group(groups, p);
            JSONArray all = group.getJSONArray("messages");
            int from = Math.max(0, all.length() - PAGE), to = all.length();
            int at = index(all, p.optString("id"));
            if ("TOP".equals(p.optString("position")) && at >= 0) {
                from = Math.max(0, at - PAGE);
                to = at;
            } else if ("BOTTOM".equals(p.optString("position")) && at >= 0) {
                from = at + 1;
            }
            return messages(data, group, group.getJSONObject("read"), from, to);
        });
        server.methods.put("sendGroupMessage", p -> {
            JSONObject group = group(groups, p);
            return answer(data, post(group, p.optString("member_type"), p.getLong("member_id"), p), group.getJSONObject("read"));
        });
        server.methods.put("updateGroupReadStatus", p -> {
            group(groups, p).getJSONObject("read").put(p.optString("member_type") + ":" + p.getLong("member_id"), now());
            return "SUCCESS";
        });
        server.methods.put("getGroupMembers", p -> {
            JSONObject group = CoreMethods.byId(groups, p.optLong("user_group_id"));
            JSONObject thread = CoreMethods.byId(threads, p.optLong("user_group_id"));
            if (group == null && thread == null) {
                throw new SchoolServer.RpcError("No such group", "Not found");
            }
            JSONArray members = group != null ? group.getJSONArray("members") : members(thread);
            JSONArray result = new JSONArray();
            for (int i = 0; i < members.length(); i++) {
                String[] member = members.getString(i).split(":");
                result.put(new JSONObject().put("type", member[0]).put("name", name(data, member[0], Long.parseLong(member[1]))));
            }
            return result;
        });

        server.methods.put("getConversations", p -> {
            JSONArray result = new JSONArray();
            for (int i = 0; i < conversations.length(); i++) {
                JSONObject conversation = conversations.getJSONObject(i);
                JSONArray messages = conversation.getJSONArray("messages");
                if (conversation.getLong("student_id") == p.optLong("member_id") && messages.length() > 0) {
                    JSONObject last = messages.getJSONObject(messages.length() - 1);
                    result.put(new JSONObject().put("id", conversation.get("id"))
                            .put("name", name(data, "staff", conversation.getLong("staff_id")))
                            .put("last_message", last.get("message")).put("last_time", last.get("time"))
                            .put("unread", unread(conversation, "student:" + p.optLong("member_id"))));
                }
            }
            return result;
        });
        server.methods.put("getCombinedMessages", p -> {
            JSONObject conversation = conversation(conversations, p);
            JSONArray all = conversation.getJSONArray("messages");
            int from = 0;
            while (from < all.length() && !after(all.getJSONObject(from).getString("time"), p.optString("fromTime"))) from++;
            return messages(data, conversation, null, from, null);
        });
        server.methods.put("sendConversationMessage", p -> {
            JSONObject conversation = conversation(conversations, p);
            if (conversation.getLong("student_id") != p.optLong("sender_id")) {
                throw new SchoolServer.RpcError("You are not part of this conversation", "Not sent");
            }
            post(conversation, p.optString("sender_type"), p.getLong("sender_id"), p);
            return new JSONObject().put("status", "SUCCESS");
        });
        server.methods.put("updateConversationReadStatus", p -> {
            conversation(conversations, p).getJSONObject("read").put("student:" + p.optLong("sender_id"), p.getString("lastMessageTime"));
            return "SUCCESS";
        });
    }

    private static JSONObject thread(JSONArray threads, JSONObject p) {
        JSONObject thread = CoreMethods.byId(threads, p.optLong("thread_id"));
        if (thread == null || thread.optLong("parent_id") != p.optLong("user_id")) {
            throw new SchoolServer.RpcError("No such feedback thread", "Not found");
        }
        return thread;
    }

    private static JSONObject teacherChat(JSONArray teachers, JSONObject p) throws JSONException {
        for (int i = 0; i < teachers.length(); i++) {
            JSONObject chat = teachers.getJSONObject(i);
            if (chat.getLong("student_id") == p.optLong("student_id") && chat.getLong("staff_id") == p.optLong("teacher_id")) {
                return chat;
            }
        }
        throw new SchoolServer.RpcError("No such teacher for this child", "Not found");
    }

    private static JSONObject group(JSONArray groups, JSONObject p) throws JSONException {
        JSONObject group = CoreMethods.byId(groups, p.optLong("user_group_id"));
        if (group == null || !isMember(group, "student:" + p.optLong("member_id"))) {
            throw new SchoolServer.RpcError("You are not a member of this group", "Not a member");
        }
        return group;
    }

    private static JSONObject conversation(JSONArray conversations, JSONObject p) throws JSONException {
        for (int i = 0; i < conversations.length(); i++) {
            if (conversations.getJSONObject(i).getString("id").equals(p.optString("conversationId"))) {
                return conversations.getJSONObject(i);
            }
        }
        throw new SchoolServer.RpcError("No such conversation", "Not found");
    }

    private static boolean isMember(JSONObject group, String member) throws JSONException {
        JSONArray members = group.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getString(i).equals(member)) return true;
        }
        return false;
    }

    /** A feedback thread's members: its parent and the staff who wrote in it. */
    private static JSONArray members(JSONObject thread) throws JSONException {
        JSONArray members = new JSONArray().put("parent:" + thread.getLong("parent_id"));
        JSONArray messages = thread.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            String sender = messages.getJSONObject(i).getString("sender_type") + ":" + messages.getJSONObject(i).getLong("sender_id");
            if (!members.toString().contains("\"" + sender + "\"")) members.put(sender);
        }
        return members;
    }

    /** Messages of others newer than the member's read mark. */
    private static int unread(JSONObject chat, String member) throws JSONException {
        String read = chat.getJSONObject("read").optString(member, "1970-01-01T00:00:00Z");
        JSONArray messages = chat.getJSONArray("messages");
        int unread = 0;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if (!member.equals(m.getString("sender_type") + ":" + m.getLong("sender_id")) && after(m.getString("time"), read)) unread++;
        }
        return unread;
    }

    private static boolean after(String time, String than) {
        try {
            return Instant.parse(time).isAfter(Instant.parse(than));
        } catch (RuntimeException e) {
            return true;
        }
    }

    private static int index(JSONArray messages, String id) throws JSONException {
        for (int i = 0; i < messages.length(); i++) {
            if (messages.getJSONObject(i).getString("id").equals(id)) return i;
        }
        return -1;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    /** Appends params.message from the sender to the chat's messages. */
    private static JSONObject post(JSONObject chat, String type, long id, JSONObject p) throws JSONException {
        String text = p.optString("message").trim();
        if (text.isEmpty()) {
            throw new SchoolServer.RpcError("The message is empty", "Not sent");
        }
        JSONArray messages = chat.getJSONArray("messages");
        JSONObject message = new JSONObject().put("id", String.valueOf(messages.length() + 1)).put("sender_type", type)
                .put("sender_id", id).put("message", text).put("time", now());
        messages.put(message);
        return message;
    }

    /** Messages [from, to) with their sender's name and, with read marks, the names of those who read them. */
    private static JSONArray messages(JSONObject data, JSONObject chat, JSONObject read, int from, Integer to) throws JSONException {
        JSONArray all = chat.getJSONArray("messages");
        JSONArray result = new JSONArray();
        for (int i = from; i < (to != null ? to : all.length()); i++) {
            result.put(answer(data, all.getJSONObject(i), read));
        }
        return result;
    }

    private static JSONObject answer(JSONObject data, JSONObject message, JSONObject read) throws JSONException {
        String sender = message.getString("sender_type") + ":" + message.getLong("sender_id");
        JSONObject answer = new JSONObject(message.toString()).put("sender_name", name(data, message.getString("sender_type"), message.getLong("sender_id")));
        JSONArray readBy = new JSONArray();
        for (java.util.Iterator<String> it = read != null ? read.keys() : java.util.Collections.emptyIterator(); it.hasNext(); ) {
            String member = it.next();
            if (!member.equals(sender) && !after(message.getString("time"), read.getString(member))) {
                String[] who = member.split(":");
                readBy.put(name(data, who[0], Long.parseLong(who[1])));
            }
        }
        return answer.put("read_by", readBy);
    }

    private static String name(JSONObject data, String type, long id) throws JSONException {
        String table = "student".equals(type) ? "students" : "parent".equals(type) ? "parents" : "staff";
        JSONObject row = CoreMethods.byId(data.getJSONArray(table), id);
        if (row == null) return "";
        return row.has("name") ? row.getString("name") : row.optString("first_name") + " " + row.optString("last_name");
    }
}
