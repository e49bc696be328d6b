// Written by hand for the AppSync code generator's output of the getAllAlbumForSchool query (its schema is not in the project).
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Apollo query for one school's albums. builder() sets schoolId and variables() supplies it; the
 * mapper turns the response into Data, and Data's marshaller writes the same shape back. Data
 * serves as both the raw and the wrapped type, since wrapData returns it as is.
 */
public final class GetAllAlbumForSchoolQuery implements Query<GetAllAlbumForSchoolQuery.Data, GetAllAlbumForSchoolQuery.Data, Operation.Variables> {

    static final String QUERY_DOCUMENT = "query GetAllAlbumForSchool($schoolId: String!) { getAllAlbumForSchool(schoolId: $schoolId) { albumName images { filePath } } }";
    /**
     * The argument is a variable reference, not a value, so the value comes from variables() at
     * run time; the true flag marks the field as optional.
     */
    static final ResponseField ALBUMS = ResponseField.forList("getAllAlbumForSchool", "getAllAlbumForSchool",
            Collections.singletonMap("schoolId", variable("schoolId")), true, Collections.emptyList());
    static final ResponseField ALBUM_NAME = ResponseField.forString("albumName", "albumName", null, true, Collections.emptyList());
    static final ResponseField IMAGES = ResponseField.forList("images", "images", null, true, Collections.emptyList());
    static final ResponseField FILE_PATH = ResponseField.forString("filePath", "filePath", null, true, Collections.emptyList());

    private final Operation.Variables variables;

    /**
     * Builds the map that ResponseField treats as a variable reference: the identifier key and
     * value plus the variable's name.
     */
    private static Object variable(String name) {
        Map<String, Object> reference = new HashMap<>();
        reference.put(ResponseField.VARIABLE_IDENTIFIER_KEY, ResponseField.VARIABLE_IDENTIFIER_VALUE);
        reference.put(ResponseField.VARIABLE_NAME_KEY, name);
        return reference;
    }

    private GetAllAlbumForSchoolQuery(String schoolId) {
        // valueMap holds the one schoolId entry exactly as set on the builder; nothing checks it,
        // so a builder never given an id yields a null value.
        variables = new Operation.Variables() {
            @Override
            public Map<String, Object> valueMap() {
                return Collections.singletonMap("schoolId", schoolId);
            }
        };
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public Operation.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        // Reads the list field. Each item is an object of albumName and a nested images list, and
        // each image is an object holding filePath, giving Data, GetAllAlbumForSchool and Image in
        // turn.
        return reader -> new Data(reader.readList(ALBUMS, item -> item.readObject(album -> new GetAllAlbumForSchool(
                album.readString(ALBUM_NAME),
                album.readList(IMAGES, image -> image.readObject(fields -> new Image(fields.readString(FILE_PATH))))))));
    }

    @Override
    public Data wrapData(Data data) {
        return data;
    }

    @Override
    public OperationName name() {
        return () -> "GetAllAlbumForSchool";
    }

    @Override
    public String operationId() {
        // The full document text doubles as the operation id.
        return QUERY_DOCUMENT;
    }

    public static final class Builder {
        private String schoolId;

        public Builder schoolId(String schoolId) {
            this.schoolId = schoolId;
            return this;
        }

        public GetAllAlbumForSchoolQuery build() {
            return new GetAllAlbumForSchoolQuery(schoolId);
        }
    }

    public static class Data implements Operation.Data {
        private final List<GetAllAlbumForSchool> getAllAlbumForSchool;

        public Data(List<GetAllAlbumForSchool> getAllAlbumForSchool) {
            this.getAllAlbumForSchool = getAllAlbumForSchool;
        }

        public List<GetAllAlbumForSchool> getAllAlbumForSchool() {
            return getAllAlbumForSchool;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            // Writes the album list back with the same fields the mapper reads, each album through
            // its own marshaller.
            return writer -> writer.writeList(ALBUMS, getAllAlbumForSchool, (items, listItemWriter) -> {
                for (Object album : (List<?>) items) listItemWriter.writeObject(((GetAllAlbumForSchool) album).marshaller());
            });
        }
    }

    /**
     * One album: its name and image list, either of which may be null, since both fields are
     * declared optional.
     */
    public static class GetAllAlbumForSchool {
        private final String albumName;
        private final List<Image> images;

        public GetAllAlbumForSchool(String albumName, List<Image> images) {
            this.albumName = albumName;
            this.images = images;
        }

        public String albumName() {
            return albumName;
        }

        public List<Image> images() {
            return images;
        }

        ResponseFieldMarshaller marshaller() {
            return writer -> {
                writer.writeString(ALBUM_NAME, albumName);
                writer.writeList(IMAGES, images, (items, listItemWriter) -> {
                    // Image has no marshaller of its own; its private filePath is reachable here
                    // because both classes are nested in the same outer class.
                    for (Object image : (List<?>) items) listItemWriter.writeObject(w -> w.writeString(FILE_PATH, ((Image) image).filePath));
                });
            };
        }
    }

    public static class Image {
        private final String filePath;

        public Image(String filePath) {
            this.filePath = filePath;
        }

        public String filePath() {
            return filePath;
        }
    }
}
