package com.velredor.android.driver.bluetooth;

//蓝牙芯片EM9301速查表
public class Cmd {
/****************************** 系统设置指令********************************/
	//恢复出厂设置
	public static final String CA = "AT#CA\r\n"; 
	//重启蓝牙模块 (仅对高版本有效)
	public static final String CB = "AT#CB\r\n";	
	//开启手机连接功能
	public static final String CC = "AT#CC\r\n";	
	//关闭手机连接功能
	//在已开启手机连接功能的基础上再发送一次此指令后,
	//将关闭手机连接功能。	
	public static final String CC_SPEC = "AT#CC%s\r\n"; //调节手机连接灵敏度
	/**
	 * CC, CC_SPEC and this template all start with AT#CC, and only the argument tells them apart.
	 * %d writes an integer in decimal without padding, so String.format(CC_LIST, 1) gives
	 * "AT#CC1\r\n". Passing a String for %d throws IllegalFormatConversionException.
	 */
	public static final String CC_LIST = "AT#CC%d\r\n"; //开启/关闭手机回连列表 
	//连接配对设置（仅对高版本有效）
	//可将设备配置为可引）
	public static final String CD = "AT#CD\r\n";	
	//只允许配对连接（仅对高版本有效）
	//可将设备配置为只允许配对连接
	//默认模块处于这个状态
	public static final String CE = "AT#CE\r\n";		
	//PIN码配对设置
	//可将设备配置为需要身份验证
	//（AT#CW）
	public static final String CF = "AT#CF\r\n";	
	//免PIN码配对设置
	//设置为免PIN码配对
	//默认模块处于这个状态	
	public static final String CG = "AT#CG\r\n";		
	//断开连接（仅对高版本有效）
	//断开当前连接
	public static final String CH = "AT#CH\r\n";		
	//恢复最近使用的连接信息（仅对高版本有效）
	//恢复最近使用过的连接
	public static final String CI = "AT#CI\r\n";	
	//保存最近使用的连接信息（仅对高版本有效）
	//当手机可以连接上模块时，
	//可在手机通话状态发此指令，将
	//当前连接信息设置为主连
	public static final String CJ = "AT#CJ\r\n";	
	/**
	 * Like every constant in this class, CK already ends in CR LF and takes no argument, so it is
	 * sent exactly as written.
	 */
	public static final String CK = "AT#CK\r\n";	
	//自动接听开启（仅对高版本有效）
	//自动接听手机来电
	public static final String CL = "AT#CL\r\n";	
	//自动接听关闭（仅对高版本有效）
	//不自动接听手机来电
	//默认模块处于这个状态
	public static final String CM = "AT#CM\r\n";	
	//音量同步关闭
	public static final String CN = "AT#CN\r\n";	
	//音量同步开启
	public static final String CO = "AT#CO\r\n";	
	//手机音量同步关闭
	public static final String CP = "AT#CP\r\n";	
	//手机音量同步开启
	public static final String CQ = "AT#CQ\r\n";	
	//音频接口设置（仅对高版本有效）
	//将音频接口设置为 DAC 音频输出
	//注意：高版本指令
	public static final String CR = "AT#CR\r\n";	
	//音频接口设置（仅对高版本有效）
	//将音频接口设置为 I2S 音频输出
	public static final String CS = "AT#CS\r\n";	
	//音频接口设置（仅对高版本有效）
	//将音频接口设置为 SPDIF 音频输出
	public static final String CT = "AT#CT\r\n";	
	/**
	 * CV carries no value, and CV_SPEC below carries the level. Both strings are kept because the
	 * bare form and the templated form are different text on the wire.
	 */
	public static final String	          CV = "AT#CV\r\n";  //音量开启
	/**
	 * String.format(CV_SPEC, 12) yields "AT#CV12\r\n". Sending the template without formatting
	 * puts a literal %d on the wire.
	 */
	public static final String CV_SPEC = "AT#CV%d\r\n";	//调节音量
	//更改 PIN 码（仅对高版本有效）
	//更改配对时所使用的 PIN 码
	public static final String CW = "AT#CW%s\r\n";	
	//蓝牙连接保持有效时间设置（仅对高版本有效）
	//设置蓝牙连接后在无声音输出时
	//保持连接的时间。SM 为分钟，当 SM 为
	//0000 时，连接将一直保持。SM 设置范围：
	//0000-1800
	public static final String CX = "AT#CX%s\r\n";	
	//自动复位关闭（仅对高版本有效）
	//不因为手机端的行为而复位模块
	//默认模块处于这个状态
	public static final String CY = "AT#CY\r\n";	
	//自动复位开启（仅对高版本有效）
	//当有配对通道上线后模块会自动复
	//位，以保证控制的稳定性
	public static final String CZ = "AT#CZ\r\n";	
	//锁配对表（仅对高版本有效）
	//锁定当前的配对表，此后不能在其
	//ら笆溃刚得到的指令”中声明的插入也会不
	//生效，在配对表未上锁的状态下，可
	//以执行几次插入操作然后连续发送
	//多条“inquire 指令”申请配对
	public static final String DA = "AT#DA\r\n";	
	//开启灵敏功能（10m 范围内）（注意不适用于 5400 高版本）
	public static final String DB = "AT#DB%s\r\n";	
	//清除配对列表（仅对高版本有效）
	//清除连接列表中的所有已连接设备
	public static final String DF = "AT#DF\r\n";	
	//自动双通连接关闭（仅对高版本有效）
	//当有外来连接时，自己已被连接
	//则不自动发起连接
	public static final String MA = "AT#MA\r\n";	
	//自动双通连接开启（仅对高版本有效）
	//当有外来连接时，即使自己已被
	//连接也进行自动发起连接，只有连接
	//成功后才主动断开主动发起的连接
	//这样可以保证自己连接的就是
	//手机侧有通话的
	//默认模块处于这个状态
	public static final String MB = "AT#MB\r\n";	
	///SPDIF 调节指令
	///仅对高版本有效。
	///适用于 FM/外部音频源（注意：PW：指内部媒体音频输入通道，SPDIF:指外部音频输入）（注意不适用于 5400 高版本）
	public static final String MC = "AT#MC\r\n";	
	///蓝牙电话音频调节指令 以下刓锁叾用
	public static final String MD = "AT#MD\r\n";	
	//蓝牙媒体音频调节指令 以下刓锁叾用
	public static final String ME = "AT#ME\r\n";	
	//FM/外部音频源调节指令
	public static final String MF = "AT#MF\r\n";	
	//FM/外部音频源调节指令
	public static final String MG = "AT#MG\r\n";	
	//FM/外部输出音频调节指令
	public static final String MH = "AT#MH\r\n";	
	//PH 电平模拟信号检测开启（仅对高版本有效）
	//打开模块检测 PH1 上的电平值，当模
	//块检测到一个电平的下降沿后会以
	//自定义的方式发送消息
	//（参考用户应用开发指南）
	public static final String MI = "AT#MI\r\n";	
	//PL 电平模拟信号检测关闭（仅对高版本有效）
	//此为默认状态，关闭模块对PH1 上电平
	//变化的检测
	public static final String MK = "AT#MK\r\n";	
	///FM/外部音频输入检测电平值调节指令
	///电平值范围 1~8
	///注意不适用于 5200 高版本
	public static final String MM = "AT#MM\r\n";	
	/**
	 * %s inserts the argument text unchanged. Any range check (the note above gives 1~8) and any
	 * zero padding must be done by the caller.
	 */
	public static final String MM_MODIFY = "AT#MM%s\r\n";	
	//FM/外部音频输入检测门限延迟指令,单位为 250ms
	//注意：不适用于 5200 高版本
	public static final String MN = "AT#MN\r\n";	
	/**
	 * As with MM_MODIFY, the caller supplies the exact text. By the note above the unit is 250 ms,
	 * so a value of 4 means one second.
	 */
	public static final String MN_MODIFY = "AT#MN%s\r\n";	
	//自动发送“播放状态指令”关闭（仅对高版本有效）
	//当有歌曲播放或暂停/停止时模块
	//不自动向主机发送状态变化指令
	public static final String MO = "AT#MO\r\n";	
	//自动发送“播放状态指令”开启（仅对高版本有效）
	//当有歌曲播放或暂停/停止时模块
	//自动向主机发送状态变化指令
	public static final String MP = "AT#MP\r\n";	
	///睡眠模式关闭（仅对高版本有效）
	///当模块失去连接后不开启休眠定时器。
	///注意：
	///（1）关闭性眠模式后 ME9200 的功耗会有
	///少量的增加。ME5400 与 EM5400-E 不存在这个问题。
	///（2）如果模块处在监听模式，仍然以 3.3.3.3.2
	///的睡眠模式控制
	public static final String MQ = "AT#MQ\r\n";	
	///睡眠模式开启（仅对高版本有效）
	///当模块失去连接后经过 X2 分钟会将系
	///统关闭，X2，由指令“AT#MT”设置。
	///当前模块不处于监听状态时，也不存在电话或音乐状态，并且检测不到有输入口有音频输
	///入存在的情况下，模块将 X3 分钟之后将系统休眠或待机。X3，
	///由指令“AT#MV”设置。
	///当前模块处于监听状态时，也不存在电话或音乐状态，在 X4 分钟未收到手机可发现情况
	///的状态改变，模块则将系统休眠或待机。X4，由指令“AT#MX”设置，或同由指令
	///“AT#MY 设置的手机可发现状态结合着进行合适的判断。
	public static final String MR = "AT#MR\r\n";	
	//模块进入 ATE 模式，使用串口通信的方式进行射频电
	//气指标的测试数据的校正
	//注意：功耗会增加，请注意休眠时间的设置
	public static final String MS = "AT#MS\r\n";	
	///主机断电后模块进入深度睡眠状态（注意不适用于 5200/5400 高版本）
	///增加 AT#MT 指令，用于设置由指令“AT#MQ”开启的睡眠模式所对应的时间 X2，
	///范围为 5-240 分钟。
	public static final String MT = "AT#MT\r\n";	
	//增加 AT#MV 指令，用于设置由指令“AT#MR”开启的睡眠模式所对应的时间 X3，
	//范围为 0-240 分钟,默认为 5 分钟。
	public static final String MV = "AT#MV\r\n";	
	//增加 AT#MX 指令，用于设置由指令“AT#MR”开启的睡眠模式所对应的时间 X4，
	//范围为 0-240 分钟,默认为 0 分钟(表示不生效)。
	public static final String MX = "AT#MX\r\n";	
	//增加 AT#MY 指令，用于设置由指令“AT#MR”开启的睡眠模式所进行判断的有无手机可发现状态
	//的改变作为睡眠的依据。//注意：ME9200 功耗会增加
	public static final String MY = "AT#MY\r\n";	
	//关闭手机可发现功能（配对连接时默认为关闭打）
	public static final String NC = "AT#NC\r\n";	
	//开启手机可发现功能
	public static final String ND = "AT#ND\r\n";	
	//关闭监听功能
	public static final String NY = "AT#NY\r\n";	
	///蓝牙设备名称修改指令加回车程序方便调用 她唤江湖
	///名称的字符串长度应大于等于1
	///名称的字符串长度应小于等于25
	///在未建立蓝牙连接的状态下使用该指令
	///使用这条指令，需要打开”监听”状态。
	///如果设备正处在”监听”状态,该指令将返回下列状态
	///数据：
	///返回”@CV”表示更名成功
	///返回”@CW”表示更名失败
	///如果设备没有处于”监听”状态,不返回任何数据
	///更名成功后，设备将自动进入”监听”状态
	public static final String OP = "AT#OP%s\r\n";	
	///蓝牙 Pin 码修改指令加回车程序方便调用 她唤江湖
	///Pin 码的字符串长度应为 4
	///在未建立蓝牙连接的状态下使用该指令
	///使用这条指令，需要打开”监听”状态
	///如果设备正在处于”监听”状态,该指令将返回下列状态
	///数据：
	///“@CV”表示修改成功
	///“@CW”表示修改失败
	///如果设备没有处于”监听”状态,不返回任何数据
	public static final String OS = "AT#OS%s\r\n";	
	//蓝牙电话音量（仅对高版本有效）
	//将蓝牙电话（BT CALL）输入源 Gain 值
	//设置为 4 挡
	public static final String P0 = "AT#P0\r\n";	
	//蓝牙电话音量（仅对高版本有效）
	//将蓝牙电话（BT CALL）输入源 Gain 值
	//设置为 6 挡（仅对高版本有效）
	//默认模块处于这个状态
	public static final String P1 = "AT#P1\r\n";	
	//开启后将允许手机端应用程序
	//直接通过指令 AT#CT 调节手机
	//端音量
	public static final String PA = "AT#PA\r\n";	
	//关闭后禁止手机上的应用程序
	//直接调节音量
	//默认关闭状态
	public static final String PB = "AT#PB\r\n";	
	//通道音量调节（仅对高版本有效）
	//设置 MP3 输出音量的基准数字增益。
	//音量的调节范围为 0~16（共 17 档）。
	//音量越高，增益越大，输出音量越大，
	//失真越大。
	public static final String PC = "AT#PC%d\r\n";	
	//音频流输出重整（仅对高版本有效）
	//对模块输出的流水音频信号进行重
	//新采样解码，输出 PCM 音频信号
	//注意，通线插上电路切换功能后
	//指令不自动执行
	public static final String PD = "AT#PD%d\r\n";	
	/**
	 * PH, like PN and PO below, takes no argument.
	 */
	public static final String PH = "AT#PH\r\n";	
	//手机 16bit 数据流输出重整
	//重整到 44.1K
	public static final String PI = "AT#PI\r\n";	
	//手机 16bit 数据流输出重整
	//重整到 48K
	public static final String PJ = "AT#PJ\r\n";	
	public static final String PN = "AT#PN\r\n";	
	public static final String PO = "AT#PO\r\n";	
	///自动停止来电振铃锁发
	///ME9200 专用来启动来电电话振铃的动态释放控制
	///默认打开动态释放控制功能
	public static final String PQ = "AT#PQ\r\n";	
	///5400 专用来启动分体连接可用控制
	///默认打开分体连接
	public static final String PS = "AT#PS\r\n";	
	//GPIO 调节指令（注意:不适用于 5400 高版本）
	//可将 GPIO 状态返回给上位机，作为基
	//板 12V 电源状态的反馈
	public static final String PX = "AT#PX\r\n";	
	//单环注释的代码专门用于 DA 播放检测功能
	//（注意：不适用于 5400 高版本）(功耗会增加，请注意休眠时间的设置功能同时用户可选择通过#PX 指令把引脚切换优选蓝牙连接设置+对应引脚高低电平)
	public static final String QA = "AT#QA\r\n";	
	///双环注释的代码专门用于 DA/手机 花电需求；
	///ME5400 手机通讯音频输出 DA 直接从IIS 输出口取信号DA 无需要切换电路（EVB 默认此模式）
	///注意：功耗会增加，请注意休眠时间的设置，不然功耗不会降低
	public static final String QB = "AT#QB\r\n";	
	///第一种与第三种混合的控制方法，专门用于 DA/手机
	///花电需求；ME5400 手机通讯音频输出 DA 直接从
	///IIS 输出口取信号，而且从 PWM1 取信号切换底噪
	///(开路功耗会降低的比较大)
	///注意：功耗会增加，请注意休眠时间的设置，不然功耗不会降低
	public static final String QC = "AT#QC\r\n";	
	///通过 PWM1 切换的控制方法，专门用于 DA/手机花电 
	///ME5400 手机通讯音频输出 DA 需要切换电路（原理图高版本已经添加）
	///（#PX 一定要设置为开路状态,默认开路；既可接蓝牙连接指示灯,底板 r066 即可焊接）
	///注意：功耗会增加，请注意休眠时间的设置，不然功耗不会降低
	public static final String QD = "AT#QD\r\n";	
	//自动切换歌曲及播放模式关闭（注意不适用于 5400 高版本）
	//通过控制歌曲播放完资源状态可以释放出口 DA 的输出位三态
	//进入的条件：PX 脚输入输出位开路；进入的条件：
	//PX 脚查询是开路（条件一），模块播放的媒体音频即尾歌降噪播放的媒体 (条件二)
	public static final String UP = "AT#UP\r\n";	
	/**
	 * VF is a %d template, so format it with an int before sending.
	 */
	public static final String VF = "AT#VF%d\r\n";	

/***************************************************************/	
//各逻辑通道音量查询
//注意：查询得到的逻辑通道已包括上述未调节前的总线增益，并在调节范围内
/***************************************************************/
	//电话 PB 通道音量大小查询
	public static final String SP = "AT#SP\r\n";	
	//电话 PB 通道音量大小查询
	public static final String SP_SPEC = "AT#SP%s\r\n";	
	//电话 heard 通道音量大小查询（注意不适用于 5400 高版本）
	public static final String SH = "AT#SQ\r\n"; 
	/**
	 * Both SH and SH_SPEC send the AT#SQ opcode, not AT#SH, so search logs for SQ.
	 */
	public static final String SH_SPEC = "AT#SQ%s\r\n";   // 电话 heard 通道音量大小查询（注意不适用于 5400 高版本）
	////查询音质输出类型，查询音频的输出格式
	//（注意：不适用于 5400 高版本）
	public static final String SD = "AT#SD\r\n";	
	/**
	 * ST takes no argument, unlike the %s and %d templates around it.
	 */
	public static final String ST = "AT#ST\r\n";	
	//查询硬件及软件版本信息
	public static final String SY = "AT#SY\r\n";	
	/**
	 * SY_SPEC adds a decimal integer after AT#SY. SY above is the plain query.
	 */
	public static final String SY_SPEC = "AT#SY%d\r\n";	
	//查询通过接口 UART 发出的测试指令以获取模块的电气指标
	///注意：该指令有特殊用途，此处不做具体说明,
	///具体说明将根据客户使用需要进行技术支持
	public static final String SG = "AT#SG%d%s\r\n";	

/***************************************************************/
///外部单片机接口数据请求查询指令
/***************************************************************/
	public static final String HC = "AT#HC\r\n";	
	//歌曲播放时间查询（包括歌曲总时间，
	//歌曲当前播放的位置时间，播放状态：
	//暂停/停止/播放）
	public static final String HD = "AT#HD\r\n";	
	//歌曲开始播放后歌曲  ID3 信息的查询
	public static final String HG = "AT#HG\r\n";	
	//手机当前连接情况查询
	public static final String HY = "AT#HY\r\n";	
	//累积通话时间查询
	public static final String HH = "AT#HH\r\n";	
	//外部单片机接口添加指令 AT#HF 用于
	//轮询方式查询歌曲 ID3 信息
	//直接发送
	/*该指令包括：exsit 是否存在 ID3 信息
	 * 	       fileofst 偏移位置（最大只有 20000 个
       歌曲文件，所以当前以 5 位整数表示)）
	 * 		       type 类型（1-歌曲标题（title）,2-歌曲作者（aut
		hor）,3-歌曲唱片（album）
	 */
	 public static final String HF = "AT#HF%d%s%s\r\n";
	//增加指令当前播放文件的编号
	public static final String HI = "AT#HI\r\n";	
	//音箱主动获取搜索到的文件信息指令
	//buffoffset 文件在 buf 中的偏移地址
	//filesize 该文件对应的大小
	public static final String HJ = "AT#HJ%s%s\r\n";	
}
