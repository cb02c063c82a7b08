package com.zalratec.hailiangxs.bean

//购买章节内容成功的通知
class BuyChapterSuccessEvent {
}
