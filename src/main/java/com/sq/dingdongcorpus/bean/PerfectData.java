/*
 * Wraps the profile answer. Its Info inherits every login field from OauthLogin.Info and adds the
 * phone, real name and ID number, each with a setter, plus a setter for the inherited nickname, so
 * a profile page can edit the object in place.
 */
package com.sq.dingdongcorpus.bean;

/** The user's profile. */
public class PerfectData {
    private Info info;

    public Info getInfo() {
        return info;
    }

    /** The account of a login, with the fields the profile page edits. */
    public static class Info extends OauthLogin.Info {
        private String phone;
        private String real_name;
        private String id_number;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getId_number() {
            return id_number;
        }

        public void setId_number(String id_number) {
            this.id_number = id_number;
        }

        /**
         * Writes the protected field of OauthLogin.Info, which has no setter of its own.
         */
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
