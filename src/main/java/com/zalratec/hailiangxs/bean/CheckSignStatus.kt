package com.zalratec.hailiangxs.bean

//检车是否签到的通知
class CheckSignStatus {
}
