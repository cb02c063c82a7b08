/*
 * Data set of the book-server stand-in (BookServer): the app's backend can't be had, so the stand-in
 * serves this small catalogue, written for the project. Books (pay_type 0 free, 1 VIP, 2 paid by
 * chapter; free_chapters = book_hot_num), chapters as paragraphs, categories and ranks by sex (1 male,
 * 2 female), zones, channels and bookstore modules, hot words, comments, products, coupons, gift codes,
 * tasks and switches. The ads ("ads", "shiyu_ads") come from BookServerAds, which replaces the empty ones here.
 */
package bookserver;

final class BookServerData {
    private BookServerData() {
    }

    static final String JSON = """
{
 "sys_conf": {"os_key_id": "local", "total_video_num": 5, "put_video_num": 3, "put_video_msg": "观看视频可获得免广告时长",
   "skip_ad_time": 5, "vip_book_discount": 8, "mbps_time": 50, "coupons_rel_id": 1},
 "open_status": [{"module_id": 1, "is_open": 1}, {"module_id": 2, "is_open": 1}, {"module_id": 3, "is_open": 0}, {"module_id": 16, "is_open": 1}],
 "upgrade": null,
 "ads": {},
 "shiyu_ads": [],
 "app_ids": {"qq": "local_qq_appid", "wx": "local_wechat_appid", "alipay": "local_alipay_appid"},
 "vip_price_rule": "VIP books free for members; paid chapters at vip_book_discount tenths",
 "books": [
  {"book_id": 101, "book_name": "青石巷的灯", "author_name": "林照", "category_id": 1, "sex": 1, "pay_type": 0,
   "free_chapters": 5, "price": 0, "book_read_num": 5200, "book_is_action": true, "update_time": 1717200000,
   "tags": "市井,手艺", "book_brief": "老城青石巷里，修灯匠的学徒阿城守着一盏不肯熄灭的旧灯，也守着一条街的夜晚。",
   "chapters": [
    ["第一章 旧灯", "青石巷在城的最北边，巷口有一家修灯铺，门楣上挂着一盏铜灯。", "阿城十七岁那年来到这里当学徒，师傅只说了一句话：灯坏了可以修，人心暗了就难了。"],
    ["第二章 雨夜", "那一夜下了很大的雨，整条巷子停了电。", "阿城提着铜灯一家一家地敲门，把备用的灯芯分给邻居。到天亮时，他的鞋里全是水，手心却是暖的。"],
    ["第三章 来客", "一个穿灰色风衣的人走进铺子，放下一盏摔碎的玻璃灯。", "他说这是母亲留下的，只要还能亮，多少钱都行。阿城把碎片一片片拼好，花了整整七天。"],
    ["第四章 拆迁", "街口贴出了告示，青石巷要拆了。", "邻居们聚在修灯铺里商量，师傅一言不发，只是把墙上的灯一盏盏擦亮。阿城第一次看见师傅的手在发抖。"],
    ["第五章 灯火", "拆迁那天晚上，巷子里的每一扇窗都点起了灯。", "阿城站在巷口回头看，整条街像一条发光的河。后来新城里开了一家修灯铺，门楣上挂着那盏铜灯。（全书完）"]
   ]},
  {"book_id": 102, "book_name": "星港来信", "author_name": "沈未", "category_id": 2, "sex": 1, "pay_type": 2,
   "free_chapters": 2, "price": 10, "book_read_num": 8800, "book_is_action": false, "update_time": 1718000000,
   "tags": "太空,书信", "book_brief": "第七星港的邮差周弦，每天把信件送往漂流在轨道上的船舱，直到他收到一封寄给未来的信。",
   "chapters": [
    ["第一章 邮差", "第七星港的清晨没有太阳，只有港口的探照灯一圈圈扫过。", "周弦背着信袋登上穿梭艇，今天要送三十二封信，最远的一封寄往冰环外的补给站。"],
    ["第二章 无名信", "信袋底部多出了一封没有寄件人的信，邮戳上的日期是十年以后。", "周弦把信翻来覆去地看，信封上只写着他的名字。"],
    ["第三章 冰环", "补给站的老站长读完信，沉默了很久。", "他告诉周弦，十年前也有人收到过这样的信，那人后来驾船离开，再也没有回来。"],
    ["第四章 回声", "周弦在港口的旧档案里找到了那艘船的航行记录。", "记录的最后一行写着：信号正常，正在返航。可返航的日期，正是无名信上的邮戳。"],
    ["第五章 返航", "那一天，港口的雷达上出现了一个久违的光点。", "周弦站在码头，手里握着那封信。舱门打开时，他终于明白信里那句话的意思：有人在等你，一直都在。"]
   ]},
  {"book_id": 103, "book_name": "雾山茶事", "author_name": "苏晚", "category_id": 3, "sex": 2, "pay_type": 1,
   "free_chapters": 2, "price": 12, "book_read_num": 6600, "book_is_action": true, "update_time": 1716500000,
   "tags": "古风,茶", "book_brief": "雾山脚下的茶坊女主人沈青禾，凭一手好茶在乱世里护住了整座茶山。",
   "chapters": [
    ["第一章 新茶", "雾山的雾每年三月才散，散了，新茶就该采了。", "沈青禾天不亮就上山，她说头一拨芽尖要带着露水采，泡出来才有山的味道。"],
    ["第二章 官差", "茶坊门口来了几个官差，说今年的贡茶要加三成。", "青禾给他们各沏了一杯茶，不卑不亢地说：茶山的芽只有这么多，多要一分，明年就少一成。"],
    ["第三章 斗茶", "城里的茶商设了斗茶会，想借机压低雾山茶的价钱。", "青禾只带了一只粗陶壶上台，水沸三次，茶香满堂，连评判的老先生都放下了笔。"],
    ["第四章 大旱", "那年夏天滴雨未下，山下的茶园一片片枯黄。", "青禾带着茶农从后山引来泉水，一担一担地挑，肩上磨出了血，茶树终于保住了。"],
    ["第五章 茶山", "多年以后，雾山茶成了远近闻名的好茶。", "有人问青禾守山的秘诀，她笑着斟了一杯：茶要慢慢喝，日子要慢慢过。（全书完）"]
   ]},
  {"book_id": 104, "book_name": "纸飞机的夏天", "author_name": "何小满", "category_id": 4, "sex": 2, "pay_type": 0,
   "free_chapters": 5, "price": 0, "book_read_num": 3100, "book_is_action": false, "update_time": 1718600000,
   "tags": "校园,青春", "book_brief": "高二那年夏天，许念在教学楼顶捡到一只写满字的纸飞机，从此开始了一场不署名的通信。",
   "chapters": [
    ["第一章 楼顶", "午休的时候，许念一个人上了教学楼的天台。", "一只纸飞机落在她脚边，机翼上写着：如果你捡到它，请告诉我今天的云是什么形状。"],
    ["第二章 回信", "许念想了一下午，在纸飞机背面写下：像一只打哈欠的猫。", "第二天，天台的栏杆上夹着一张新的纸条：那我们的猫今天醒了吗？"],
    ["第三章 猜测", "同桌说写纸条的一定是隔壁班的男生，许念却觉得那字迹很温柔。", "她开始留意每一个在午休时上楼的人，却始终没有等到答案。"],
    ["第四章 雨季", "连着下了一周的雨，天台的门被锁上了。", "许念把想说的话折成纸飞机，从教室窗口放了出去，飞机在雨里转了一个圈，落进了楼下的花坛。"],
    ["第五章 署名", "期末考试的最后一天，天台的门重新打开了。", "栏杆上夹着最后一只纸飞机，机翼上终于有了名字。许念看着那个名字，笑出了声。"]
   ]}
 ],
 "categories": [
  {"type_id": 1, "type_name": "都市", "sex": 1}, {"type_id": 2, "type_name": "科幻", "sex": 1},
  {"type_id": 3, "type_name": "古言", "sex": 2}, {"type_id": 4, "type_name": "校园", "sex": 2}
 ],
 "ranks": [
  {"type_id": 21, "type_name": "人气榜", "sort": "book_read_num"},
  {"type_id": 22, "type_name": "新书榜", "sort": "update_time"}
 ],
 "zones": [
  {"type_id": 11, "name": "大家都在看", "intro": "读者最近常读的书", "sort": "book_read_num"},
  {"type_id": 16, "name": "看过这本书的人也在看", "intro": "读过这本书的人也在读", "sort": "book_read_num"},
  {"type_id": 31, "name": "VIP免费", "intro": "开通会员免费读", "pay_type": 1},
  {"type_id": 32, "name": "完本精选", "intro": "已完结好书", "finished": true}
 ],
 "channels": [
  {"channel_id": 1, "channel_name": "精选", "sex": 0}, {"channel_id": 2, "channel_name": "男生", "sex": 1},
  {"channel_id": 3, "channel_name": "女生", "sex": 2}
 ],
 "modules": [
  {"channels": [1], "module_name": "今日推荐", "type": 1, "lists": [11], "banners": [{"jump_id": 3, "banner_url": "102"},
    {"jump_id": 7, "title": "分类"}, {"jump_id": 8, "title": "排行榜"}, {"jump_id": 9, "banner_url": "32", "title": "完本精选"},
    {"jump_id": 4, "banner_url": "h5/event.html", "title": "活动"}]},
  {"channels": [1, 2, 3], "module_name": "大家都在看", "type": 4, "lists": [11], "right_type": 2, "right_title": "换一换"},
  {"channels": [2], "module_name": "男生分类", "type": 4, "lists": [1, 2]},
  {"channels": [3], "module_name": "女生分类", "type": 4, "lists": [3, 4]},
  {"channels": [1, 2, 3], "module_name": "完本精选", "type": 13, "lists": [32]},
  {"channels": [1], "module_name": "VIP免费", "type": 31, "lists": [31]}
 ],
 "recommend_rules": {"1": 60, "2": 30, "3": 120},
 "hot_words": ["青石巷", "星港", "茶", "纸飞机"],
 "marquee": {"3": ["新书《星港来信》连载中，前两章免费", "开通会员，VIP书籍全本免费读"]},
 "comments": [
  {"id": 1, "book_id": 101, "nickname": "夜读人", "content": "读到最后一章眼眶湿了，修灯也修人心。", "like_num": 12, "create_time": 1717300000},
  {"id": 2, "book_id": 101, "nickname": "阿木", "content": "雨夜那章写得真好。", "like_num": 3, "create_time": 1717400000},
  {"id": 3, "book_id": 102, "nickname": "星河", "content": "设定很有意思，等更新。", "like_num": 8, "create_time": 1718100000},
  {"id": 4, "book_id": 103, "nickname": "青青", "content": "茶要慢慢喝，日子要慢慢过。", "like_num": 20, "create_time": 1716600000},
  {"id": 5, "book_id": 104, "nickname": "小满的读者", "content": "好想知道署名是谁！", "like_num": 5, "create_time": 1718700000}
 ],
 "pay_types": [{"recharge_type": 1, "status": 1, "channel_name": "微信支付"}, {"recharge_type": 11, "status": 1, "channel_name": "支付宝"}],
 "products": [
  {"id": 1, "product_type": 4, "product_name": "VIP月卡", "orig_price": 30, "price": 15, "vip_days": 30, "is_select": 1, "show_type": "1", "product_desc": "30天会员"},
  {"id": 2, "product_type": 4, "product_name": "VIP季卡", "orig_price": 90, "price": 40, "vip_days": 90, "is_select": 0, "show_type": "2", "product_desc": "90天会员"},
  {"id": 11, "product_type": 3, "product_name": "600书币", "orig_price": 6, "price": 6, "amount": 600, "gift_amount": 0, "is_select": 1, "show_type": "1"},
  {"id": 12, "product_type": 3, "product_name": "3000书币", "orig_price": 30, "price": 30, "amount": 3000, "gift_amount": 300, "is_select": 0, "show_type": "3"}
 ],
 "coupons": [
  {"coupons_id": 1, "title": "新人VIP立减5元", "type": 4, "price": 5, "using_price": 15, "tag": "新人专享", "valid_days": 7, "detail": "开通VIP满15元可用"},
  {"coupons_id": 2, "title": "充值立减3元", "type": 3, "price": 3, "using_price": 30, "tag": "充值券", "valid_days": -1, "detail": "充值满30元可用"}
 ],
 "gift_codes": {"READ2024": 100, "WELCOME": 50},
 "tasks": {"13": 20},
 "shake": {"coins": [5, 10, 20], "daily": 3},
 "invite": {"reward": 100, "describe": ["邀请好友填写你的邀请码", "好友填写后你获得100积分"]},
 "read_rule": {"read30_coin": 10, "max_read_num": 3, "read_extra_coin": [{"time": 60, "coin": 20}, {"time": 120, "coin": 50}]},
 "new_user_coins": 0,
 "new_user_shelf": [101, 102]
}
""";
}
