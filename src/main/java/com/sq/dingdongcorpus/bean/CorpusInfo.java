package com.sq.dingdongcorpus.bean;

import java.util.List;

/** One corpus package as the recording screen shows it, with the user's progress. */
public class CorpusInfo {
    private InfoBeanX info;

    public InfoBeanX getInfo() {
        return info;
    }

    public static class InfoBeanX {
        private String title;
        private int surplus_number;
        private int participants_number;
        /** 0 any, 1 male, 2 female */
        private int sex;
        private String province;
        private String city;
        /** 0 where the package has no limit */
        private int age_start;
        private int age_end;
        private String remuneration_money;
        /** "1" once the user has received the red envelope */
        private String receive_status;
        /** 1 recording, 2 every count met, 3 closed; after the envelope, the user's profile status */
        private int status;
        private RedMoney redMoney;
        private List<InfoBean> corpusInfo;

        public String getTitle() {
            return title;
        }

        public int getSurplus_number() {
            return surplus_number;
        }

        public int getParticipants_number() {
            return participants_number;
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

        public int getAge_start() {
            return age_start;
        }

        public int getAge_end() {
            return age_end;
        }

        public String getRemuneration_money() {
            return remuneration_money;
        }

        public String getReceive_status() {
            return receive_status;
        }

        public int getStatus() {
            return status;
        }

        public RedMoney getRedMoney() {
            return redMoney;
        }

        public List<InfoBean> getCorpusInfo() {
            return corpusInfo;
        }

        /** One sentence to record: read {@code number} times; status 1 open, 2 done, 3 to redo. */
        public static class InfoBean {
            private int id;
            private String title;
            private int number;
            private int number_success;
            private int status;
            private String volume;
            private String speech_rate;
            private String ambient;
            private String language;
            private String case_sounds;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getNumber() {
                return number;
            }

            public int getNumber_success() {
                return number_success;
            }

            public int getStatus() {
                return status;
            }

            public String getVolume() {
                return volume;
            }

            public String getSpeech_rate() {
                return speech_rate;
            }

            public String getAmbient() {
                return ambient;
            }

            public String getLanguage() {
                return language;
            }

            /** the example sound's URL */
            public String getCase_sounds() {
                return case_sounds;
            }
        }
    }

    /** The red envelope the user has received for this package ("0" before). */
    public static class RedMoney {
        private String money;

        public String getMoney() {
            return money;
        }
    }
}
