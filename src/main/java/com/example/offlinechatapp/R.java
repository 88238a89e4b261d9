package com.example.offlinechatapp;

// This class is auto-generated. Please do not edit it.
@SuppressWarnings("all")
public final class R {

    private R() {
        // constructor is private
    }

    public static final class color {
        private color() {
            // constructor is private
        }

        public static int accent_blue = 0x7f050019;

        public static int bg_dark = 0x7f050022;

        public static int glass_white = 0x7f05006a;
    }

    public static final class drawable {
        private drawable() {
            // constructor is private
        }

        public static int bubble_received = 0x7f070082;

        public static int bubble_sent = 0x7f070083;

        public static int glass_bubble_sent = 0x7f07009c;

        public static int ic_launcher_background = 0x7f0700ab;

        public static int ic_launcher_foreground = 0x7f0700ac;
    }

    public static final class id {
        private id() {
            // constructor is private
        }

        public static int btnSend = 0x7f080068;

        public static int etMessage = 0x7f0800bd;

        public static int fab_add = 0x7f0800c1;

        public static int friendsRecyclerView = 0x7f0800d1;

        public static int inputArea = 0x7f0800ef;

        public static int profileImage = 0x7f080177;

        public static int rvDiscovery = 0x7f080186;

        public static int rvMessages = 0x7f080187;

        public static int statusIndicator = 0x7f0801c1;

        public static int titleText = 0x7f0801e8;

        public static int tvFriendName = 0x7f0801fa;

        public static int tvMessageReceived = 0x7f0801fb;

        public static int tvMessageSent = 0x7f0801fc;

        public static int tvStatus = 0x7f0801fd;
    }

    public static final class layout {
        private layout() {
            // constructor is private
        }

        public static int activity_chat = 0x7f0b001c;

        public static int activity_discovery = 0x7f0b001d;

        public static int activity_main = 0x7f0b001e;

        public static int item_friend = 0x7f0b0031;

        public static int item_message_received = 0x7f0b0032;

        public static int item_message_sent = 0x7f0b0033;
    }

    public static final class mipmap {
        private mipmap() {
            // constructor is private
        }

        public static int ic_launcher = 0x7f0d0000;

        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class string {
        private string() {
            // constructor is private
        }

        public static int app_name = 0x7f0f001c;
    }

    public static final class style {
        private style() {
            // constructor is private
        }

        public static int Base_Theme_OfflineChatApp = 0x7f100077;

        public static int Theme_OfflineChatApp = 0x7f1002b9;
    }

    public static final class xml {
        private xml() {
            // constructor is private
        }

        public static int backup_rules = 0x7f120000;

        public static int data_extraction_rules = 0x7f120001;
    }
}
