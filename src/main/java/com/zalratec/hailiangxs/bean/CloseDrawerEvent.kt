package com.zalratec.hailiangxs.bean

//关闭侧边栏的通知 阅读内页的侧边栏
class CloseDrawerEvent {
}
