// Stands in for the school backend's photo gallery: the school's albums and their image files.
package com.talrirex.uis.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * register draws one 64x64 PNG per image from its color and serves it at /gallery/file. albums
 * checks the school code case-insensitively, then lists the same images with filePath pointing at
 * those paths.
 */
class GalleryMethods {

    static void register(SchoolServer server) throws JSONException {
        JSONObject data = server.data();
        server.methods.put("getAlbumList", params -> albums(server, params));
        JSONArray albums = data.getJSONObject("gallery").getJSONArray("albums");
        for (int i = 0; i < albums.length(); i++) {
            JSONArray images = albums.getJSONObject(i).getJSONArray("images");
            for (int j = 0; j < images.length(); j++) {
                byte[] png = Placeholders.png(images.getJSONObject(j).getString("color"), null, 64, 64);
                server.paths.put("/gallery/" + images.getJSONObject(j).getString("file"),
                        exchange -> SchoolServer.send(exchange, 200, "image/png", png));
            }
        }
    }

    /** The albums of the school named by params.school_code, each image with the URL of its file. */
    private static JSONArray albums(SchoolServer server, JSONObject params) throws JSONException {
        JSONObject data = server.data();
        if (!data.getJSONObject("school").getString("code").equalsIgnoreCase(params.optString("school_code"))) {
            throw new SchoolServer.RpcError("No school has the code " + params.optString("school_code"), "Unknown school");
        }
        JSONArray result = new JSONArray();
        JSONArray albums = data.getJSONObject("gallery").getJSONArray("albums");
        for (int i = 0; i < albums.length(); i++) {
            JSONObject album = albums.getJSONObject(i);
            JSONArray images = new JSONArray();
            for (int j = 0; j < album.getJSONArray("images").length(); j++) {
                JSONObject image = album.getJSONArray("images").getJSONObject(j);
                images.put(new JSONObject().put("id", image.getLong("id")).put("albumId", album.getLong("id"))
                        .put("schoolId", album.getLong("schoolId")).put("createdTime", image.optString("createdTime"))
                        .put("filePath", server.getUrl() + "gallery/" + image.getString("file")));
            }
            result.put(new JSONObject().put("id", album.getLong("id")).put("schoolId", album.getLong("schoolId"))
                    .put("albumName", album.getString("albumName")).put("album_image_array", images));
        }
        return result;
    }
}
