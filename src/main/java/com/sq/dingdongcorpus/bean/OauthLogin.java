/*
 * Holds the login answer that Gson fills from JSON, where Info carries the account's token,
 * profile, earnings and promotion fields. Every field is read through a getter only, except
 * nickname, which is protected so that PerfectData.Info, which extends Info, can set it.
 */
package com.sq.dingdongcorpus.bean;

/** The answer to a login: the user's account and token. */
public class OauthLogin {
    private Info info;

    public Info getInfo() {
        return info;
    }

    /** status: 0 profile incomplete, 1 complete, 2 disabled; txStatus 1 once WeChat is authorised. */
    public static class Info {
        private int id;
        /**
         * RetrofitFactory's interceptor sends whatever is saved under "token" in the "USER" prefs,
         * so a token only travels once it is stored there.
         */
        private String token;
        private int status;
        private int txStatus;
        /**
         * Protected rather than private so the profile subclass can write it; Gson still fills it
         * from the "nickname" field.
         */
        protected String nickname;
        private String head_img;
        /**
         * Money amounts arrive and stay as strings, exactly as the server sends them.
         */
        private String commission;
        private String cash_withdrawal;
        private int age;
        private int sex;
        private String province;
        private String city;
        private String area;
        private String download;
        private String invitation_code;

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public int getStatus() {
            return status;
        }

        public int getTxStatus() {
            return txStatus;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHead_img() {
            return head_img;
        }

        /** all that the user has earned */
        public String getCommission() {
            return commission;
        }

        /** what the user may withdraw */
        public String getCash_withdrawal() {
            return cash_withdrawal;
        }

        public int getAge() {
            return age;
        }

        public int getSex() {
            return sex;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        /** the app-download QR image */
        public String getDownload() {
            return download;
        }

        public String getInvitation_code() {
            return invitation_code;
        }
    }
}
