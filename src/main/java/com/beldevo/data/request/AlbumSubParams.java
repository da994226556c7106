/*
 * Plain holder for one album entry: the album, the target's personal and staff properties, and the
 * target image as a string, all as public fields.
 */
package com.beldevo.data.request;

public class AlbumSubParams {

    public Album album;
    public TargetProperty target_property;
    public String target_image;

    public static class Album {

        public String id;
        public String name;
        public String doc;

    }

    public static class TargetProperty {

        public String id;
        public String name;
        public String gender;
        public String birthday;
        public String country;
        public String province;
        public String city;
        public Staff staff;

        public static class Staff {

            public String staff_id;
            public String doc;
            public String department;
            public String job;

        }
    }
}
