/* Stand-in for the search-site script (served as search_template): it points at the Baidu and Youku
   stand-in pages of the backend replacement and turns their answers into the JSON the app parses. */
var HOST = '${host}';

function getBaiduSearchTipUrl(word, ts) {
    return HOST + '/site/baidu/tip?w=' + word + '&ts=' + ts;
}

function warpSearchTip(body) {
    var r = JSON.parse(body);
    var tips = [];
    for (var i = 0; i < r.s.length; i++) {
        tips.push({tipName: r.s[i].title, videoId: 'baidu_search_' + r.s[i].id, type: 'baidu'});
    }
    return JSON.stringify(tips);
}

function getBaiduUrl() {
    return HOST + '/site/baidu/search?wd=${keyword}';
}

function warpBaiduSearchResult(body) {
    var r = JSON.parse(body);
    var list = [];
    for (var i = 0; i < r.list.length; i++) {
        var e = r.list[i];
        list.push({sid: 'baidu_search_' + e.id, name: e.title, thumb: e.img, intro: e.desc, count: e.total,
            isFinished: e.end == 1, rank: Math.round(e.score * 10), extData: e.id});
    }
    return JSON.stringify(list);
}

function getBaiduDetailUrl(extData) {
    return HOST + '/site/baidu/detail?id=' + extData;
}

function playItem(sid, no, vid, url, src) {
    return {pid: sid + '_' + no, sid: sid, serialNo: no, sources: [{src: src, vid: vid, type: 0,
        page: HOST + '/page?v=' + encodeURIComponent(url), levels: [{level: 2, playUrl: url, isM3U8: false}]}]};
}

function warpBaiduDetail(sid, body, extData) {
    var r = JSON.parse(body);
    var items = [];
    for (var i = 0; i < r.videos.length; i++) {
        items.push(playItem(sid, r.videos[i].no, extData + '_' + r.videos[i].no, r.videos[i].url, 'iqiyi'));
    }
    return JSON.stringify({playItems: items});
}

function getYoukuUrl() {
    return HOST + '/site/youku/search?q=${keyword}';
}

function warpYoukuSearchResult(body) {
    var r = JSON.parse(body);
    var list = [];
    for (var i = 0; i < r.shows.length; i++) {
        var s = r.shows[i];
        var sid = 'youku_search_' + s.showid;
        var items = [];
        for (var j = 0; j < s.videos.length; j++) {
            var item = playItem(sid, j + 1, s.videos[j].videoid, s.videos[j].url, 'youku');
            item.seriesName = s.title;
            item.thumb = s.img;
            item.count = s.videos.length;
            items.push(item);
        }
        list.push({seriesView: {sid: sid, name: s.title, thumb: s.img, intro: s.desc, count: s.videos.length,
            isFinished: s.completed == 1}, playItemViewList: items});
    }
    return JSON.stringify(list);
}
