package com.brilaria.sapling.bean

/**
 * Reply of `auth_info`: the submitted validation data (flage 1 real-name, 2 company, 3 planter).
 * Image fields are server paths.
 */
class ValidateInfoBean(
    var truename: String = "",//真实姓名
    var card: String = "",//身份证号
    var place: String = "",//详细地址
    var pid: String = "",
    var pname: String = "",
    var cid: String = "",
    var cname: String = "",
    var aid: String = "",
    var aname: String = "",
    var imgP: String = "",//身份证正面
    var imgS: String = "",//身份证反面
    var tFile: String = "",//种植/土地证明
    var comName: String = "",//企业名称
    var unicode: String = "",//统一社会信用代码
    var delgate: String = "",//法人
    var carid: String = "",//法人身份证号
    var enFile: String = "",//营业执照
    var delegateimg: String = ""//授权书
)
