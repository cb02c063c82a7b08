package com.zalratec.hailiangxs.bean

//阅读定时关闭倒记时的通知
class ChangeKillTimeEvent {
}
