/*
 * Turns the body bytes of an already decoded message, held in a DecodeDataContainer, into business
 * objects for the talk server and auto secure protocols. Both static entry points fetch the lazily
 * created singleton and dispatch on the container's bizType. getPrototypeProtocol wraps the
 * recovered domain object in its protocol class and returns null when an exception occurs, while
 * getBizData returns the bare domain object, lets exceptions escape and hands back the raw byte
 * array for types it has no case for. Each reader wraps the body in a fresh IoBuffer and reads
 * fields strictly in wire order, so the layout must match the sender's byte for byte. Strings
 * either carry a length prefix or run to a NUL byte or the end of the buffer, and multi-byte
 * numbers are read in the buffer's default big-endian order.
 */
package com.velredor.clud.codec.common;

import com.velredor.clud.codec.protocol.autoSecure.CarGPSFeedbackReq;
import com.velredor.clud.codec.protocol.autoSecure.CarLogoutReq;
import com.velredor.clud.codec.protocol.autoSecure.CarTraceCmdResp;
import com.velredor.clud.codec.protocol.autoSecure.CommonResultResp;
import com.velredor.clud.codec.protocol.autoSecure.TerminalCmdReq;
import com.velredor.clud.codec.protocol.autoSecure.TerminalNavReq;
import com.velredor.clud.codec.protocol.talkServer.AudioReq;
import com.velredor.clud.codec.protocol.talkServer.ClientIPReq;
import com.velredor.clud.codec.protocol.talkServer.ClientIPResp;
import com.velredor.clud.codec.protocol.talkServer.DismissGroupReq;
import com.velredor.clud.codec.protocol.talkServer.HeartbeatListResp;
import com.velredor.clud.codec.protocol.talkServer.HeartbeatReq;
import com.velredor.clud.codec.protocol.talkServer.JoinFleetReq;
import com.velredor.clud.codec.protocol.talkServer.JoinFleetResp;
import com.velredor.clud.codec.protocol.talkServer.MemberChangedReq;
import com.velredor.clud.codec.protocol.talkServer.NearbyFleetReq;
import com.velredor.clud.codec.protocol.talkServer.NearbyFleetResp;
import com.velredor.clud.codec.protocol.talkServer.QuitGroupReq;
import com.velredor.clud.codec.protocol.talkServer.RegClientReq;
import com.velredor.clud.codec.protocol.talkServer.RegTerminalReq;
import com.velredor.clud.domain.autoSecure.BaseUserInfo;
import com.velredor.clud.domain.autoSecure.CarGPSInfo;
import com.velredor.clud.domain.autoSecure.CarTraceRespInfo;
import com.velredor.clud.domain.autoSecure.TerminalGPSInfo;
import com.velredor.clud.domain.autoSecure.TerminalLoginInfo;
import com.velredor.clud.domain.talkServer.Audio;
import com.velredor.clud.domain.talkServer.ClientIpQuery;
import com.velredor.clud.domain.talkServer.ClientIpResponse;
import com.velredor.clud.domain.talkServer.DismissGroup;
import com.velredor.clud.domain.talkServer.Fleet;
import com.velredor.clud.domain.talkServer.FleetList;
import com.velredor.clud.domain.talkServer.FleetNearRequest;
import com.velredor.clud.domain.talkServer.Heartbeat;
import com.velredor.clud.domain.talkServer.JoinFleetRequest;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;
import com.velredor.clud.domain.talkServer.MemberChanged;
import com.velredor.clud.domain.talkServer.QuitGroup;
import com.velredor.clud.domain.talkServer.RegisterClient;
import com.velredor.clud.domain.talkServer.RegisterTerminal;

import java.nio.BufferUnderflowException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 借助此辅助类，将解码后的字节数组还原成业务数据对象
 */
class BizDataRecoverFactory {
    /**
     * Sole instance, created on first use by getInstance; the class keeps no other state, so every
     * method works only from its arguments.
     */
    private static BizDataRecoverFactory instance;

    /**
     * Private so that the instance comes only through getInstance.
     */
    private BizDataRecoverFactory() {
    }

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    static synchronized BizDataRecoverFactory getInstance() {
        if (instance == null) {
            instance = new BizDataRecoverFactory();
        }
        return instance;
    }

    static AbstractMsgProtocol getPrototypeProtocol(DecodeDataContainer decodeData) {
        // Unsynchronized check; while the field is still null, the synchronized getInstance
        // settles any race and returns the one instance.
        if (instance == null) {
            instance = getInstance();
        }
        return instance.recoverProtocol(decodeData);
    }

    /**
     * Unlike getPrototypeProtocol, read errors propagate to the caller here instead of becoming
     * null.
     */
    static Object getBizData(DecodeDataContainer decodeData) throws Exception {
        if (instance == null) {
            instance = getInstance();
        }
        return instance.recoverBizData(decodeData);
    }

    /**
     * 将接收到的数据还原成一个原型协议对象，无法识别或还原失败时返回null
     */
    private AbstractMsgProtocol recoverProtocol(DecodeDataContainer decodeData) {
        // Any exception from a reader, such as a BufferUnderflowException on a short body or the
        // NullPointerException a switch throws when bizType is null, is caught below and turns
        // into a null result.
        try {
            switch (decodeData.bizType) {
                case BIZ_HEARTBEAT:
                    return new HeartbeatReq(this.recoverHeartbeat(decodeData));
                case BIZ_HEARTBEAT_RESP:
                    return new HeartbeatListResp(this.recoverHeartbeatList(decodeData));
                case BIZ_AUDIO:
                    return new AudioReq(this.recoverAudio(decodeData));
                case BIZ_JOINFLEET:
                    return new JoinFleetReq(this.recoverJoinFleetRequest(decodeData));
                case BIZ_JOINFLEET_RESP:
                    return new JoinFleetResp(this.recoverJoinFleetResponse(decodeData));
                case BIZ_DISMISSGROUP:
                    return new DismissGroupReq(this.recoverDismissGroup(decodeData));
                case BIZ_CLIENT_IP:
                    return new ClientIPReq(this.recoverClientIP(decodeData));
                case BIZ_CLIENT_IP_RESP:
                    return new ClientIPResp(this.recoverClientIPResp(decodeData));
                case BIZ_MEMBER_CHANNGE:
                    return new MemberChangedReq(this.recoverMemberChannge(decodeData));
                case BIZ_NEARFLEET:
                    return new NearbyFleetReq(this.recoverNearByFleet(decodeData));
                case BIZ_NEARFLEET_RESP:
                    return new NearbyFleetResp(this.recoverFleets(decodeData));
                case BIZ_QUITGROUP:
                    return new QuitGroupReq(this.recoverQuitGroup(decodeData));
                case BIZ_TERMINAL_REG:
                    return new RegTerminalReq(recoverTerminalReg(decodeData));
                case BIZ_CLIENT_REG:
                    return new RegClientReq(recoverClientReg(decodeData));

                // The car command types built as TerminalCmdReq share one body layout, a 4-byte
                // user id followed by a terminal serial that runs to a NUL byte or the body end,
                // and differ only in the type passed to the constructor.
                case BIZ_CAR_CONN_SERVICE:
                    return new TerminalCmdReq(ProtocolTypeEnum.BIZ_CAR_CONN_SERVICE, retTerminalLoginInfo(decodeData));
                case BIZ_CAR_CONN:
                    // 服务端给车机端的指令
                    return new TerminalCmdReq(ProtocolTypeEnum.BIZ_CAR_CONN, this.retTerminalLoginInfo(decodeData));
                case BIZ_CAR_TRACE_CMD:
                    // 服务端给车机端的指令
                    return new TerminalCmdReq(ProtocolTypeEnum.BIZ_CAR_TRACE_CMD, this.retTerminalLoginInfo(decodeData));
                case BIZ_CAR_TRACE_CMD_RESP:
                    return new CarTraceCmdResp(this.recoverTraceCmdResp(decodeData));
                case BIZ_CAR_STOP_TRACE:
                    return new TerminalCmdReq(ProtocolTypeEnum.BIZ_CAR_STOP_TRACE, this.retTerminalLoginInfo(decodeData));
                case BIZ_CAR_GPS_REPORT:
                    return new CarGPSFeedbackReq(this.retCarGPSInfo(decodeData));
                case BIZ_CAR_FORBIDDEN_TRACE: {
                    // 禁止车辆跟踪
                    return new CarGPSFeedbackReq(ProtocolTypeEnum.BIZ_CAR_FORBIDDEN_TRACE,
                            this.retCarGPSInfo(decodeData));
                }
                case BIZ_CAR_NAV: {
                    // 导航
                    if (decodeData.getBodyLength() == 1) {// 只有一个结果字节
                        return this.recoverCommonResult(decodeData.getBizType(), decodeData.getBizDataBuffer()[0]);
                    } else {
                        return new TerminalNavReq(this.retGPSNavInfo(decodeData));
                    }
                }
                case BIZ_CAR_LOGIN_OUT_REQ:
                    // 车机端接收到注销登录的命令
                    return new CarLogoutReq(retBaseUserInfo(decodeData));
                case BIZ_CAR_LOGIN_OUT_RESP:
                    // 注销状态码返回
                    return this.recoverCommonResult(decodeData.getBizType(), decodeData.getBizDataBuffer()[0]);
                // Types without a case fall through to the null return.
                default:
            }
        } catch (Exception e) {
            // Failures are only printed to standard error; callers see just the null.
            e.printStackTrace();
        }
        return null;
    }

    private CommonResultResp recoverCommonResult(ProtocolTypeEnum bizType, byte resultCode) {
        // Carries only the type and one result byte, so a reply made of a single status byte needs
        // no protocol class of its own.
        CommonResultResp commonResultResp = new CommonResultResp();
        commonResultResp.setBizType(bizType);
        commonResultResp.setResultCode(resultCode);
        return commonResultResp;
    }

    /**
     * 将解码后的字节内容还原成业务对象
     *
     * @param decodeData 解码后的字节内容
     * @return 业务对象
     */
    private Object recoverBizData(DecodeDataContainer decodeData) throws Exception {
        // The default branch returns the raw body bytes, so a type with no case here, such as
        // BIZ_CAR_CONN_SERVICE, reaches the caller as a byte array.
        Object bizData = null;
        switch (decodeData.bizType) {
            case BIZ_HEARTBEAT:
                bizData = recoverHeartbeat(decodeData);
                break;
            case BIZ_HEARTBEAT_RESP:
                bizData = recoverHeartbeatList(decodeData);
                break;
            case BIZ_AUDIO:
                bizData = recoverAudio(decodeData);
                break;
            case BIZ_JOINFLEET:
                bizData = recoverJoinFleetRequest(decodeData);
                break;
            case BIZ_JOINFLEET_RESP:
                bizData = recoverJoinFleetResponse(decodeData);
                break;
            case BIZ_DISMISSGROUP:
                bizData = recoverDismissGroup(decodeData);
                break;
            case BIZ_CLIENT_IP:
                bizData = recoverClientIP(decodeData);
                break;
            case BIZ_CLIENT_IP_RESP:
                bizData = recoverClientIPResp(decodeData);
                break;
            case BIZ_MEMBER_CHANNGE:
                bizData = recoverMemberChannge(decodeData);
                break;
            case BIZ_NEARFLEET:
                bizData = recoverNearByFleet(decodeData);
                break;
            case BIZ_NEARFLEET_RESP:
                bizData = recoverFleets(decodeData);
                break;
            case BIZ_QUITGROUP:
                bizData = recoverQuitGroup(decodeData);
                break;
            case BIZ_TERMINAL_REG:
                bizData = recoverTerminalReg(decodeData);
                break;
            case BIZ_CLIENT_REG:
                bizData = recoverClientReg(decodeData);
                break;
            case BIZ_CAR_CONN:
                bizData = retTerminalLoginInfo(decodeData);
                break;
            case BIZ_CAR_TRACE_CMD:
            case BIZ_CAR_STOP_TRACE:
                // 服务端给车机端的指令
                bizData = retTerminalLoginInfo(decodeData);
                break;
            case BIZ_CAR_TRACE_CMD_RESP:
                // 车机端返回给服务器的指令
                bizData = this.recoverTraceCmdResp(decodeData);
                break;
            case BIZ_CAR_GPS_REPORT:
            case BIZ_CAR_FORBIDDEN_TRACE:
                // 服务端返回给APP的GPS信息
                bizData = this.retCarGPSInfo(decodeData);
                break;
            case BIZ_CAR_NAV:
                // 导航
                bizData = decodeData.getBodyLength() == 1 ? decodeData.getBizDataBuffer()[0]
                        : this.retGPSNavInfo(decodeData);
                break;
            case BIZ_CAR_LOGIN_OUT_REQ:
                // 取消用户的登录关系
                bizData = retBaseUserInfo(decodeData);
                break;
            case BIZ_CAR_LOGIN_OUT_RESP:
                //注销状态码返回
                IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
                bizData = tmpIoBuffer.get();
                break;
            default:
                bizData = decodeData.getBizDataBuffer();
                break;
        }
        return bizData;
    }

    /**
     * decodeData --> CarTraceRespInfo
     */
    private CarTraceRespInfo recoverTraceCmdResp(DecodeDataContainer decodeData) throws Exception {
        // Layout: 4-byte user id, a one-byte length and that many bytes of terminal serial, then
        // one response type byte; with a 10-byte serial the body is 4 + 1 + 10 + 1 = 16 bytes.
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        CarTraceRespInfo carTraceRespInfo = new CarTraceRespInfo();
        carTraceRespInfo.setUserId(tmpIoBuffer.getInt());
        carTraceRespInfo.setTerminalSN(
                tmpIoBuffer.getString(tmpIoBuffer.get(), decodeData.getCharset().newDecoder()));
        carTraceRespInfo.setRespType(tmpIoBuffer.get());

        return carTraceRespInfo;
    }

    /**
     * decodeData --> CarGPSInfo
     */
    private CarGPSInfo retCarGPSInfo(DecodeDataContainer decodeData) throws Exception {
        // Fields follow in this order: 4-byte user id, length-prefixed serial and name, three
        // 8-byte doubles for longitude, latitude and direction, five length-prefixed strings, then
        // a final online flag byte.
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        CarGPSInfo carGPSInfo = new CarGPSInfo();
        carGPSInfo.setUserId(tmpIoBuffer.getInt());// userId
        carGPSInfo.setTerminalSN(tmpIoBuffer.getString(tmpIoBuffer.get(), decodeData.getCharset().newDecoder()));// terminalSN
        carGPSInfo.setTerminalName(tmpIoBuffer.getString(tmpIoBuffer.get(), decodeData.getCharset().newDecoder()));// terminalName
        carGPSInfo.setLongitude(tmpIoBuffer.getDouble());// longitude
        carGPSInfo.setLatitude(tmpIoBuffer.getDouble());// latitude
        carGPSInfo.setDirection(tmpIoBuffer.getDouble());// direction
        carGPSInfo.setLocation(tmpIoBuffer.getString(tmpIoBuffer.get(), decodeData.getCharset().newDecoder()));// location
        carGPSInfo.setCarBand(tmpIoBuffer.getString(tmpIoBuffer.get(), decodeData.getCharset().newDecoder()));// 车的品牌
        carGPSInfo.setCarSeries(tmpIoBuffer.getString(tmpIoBuffer.get(), decodeData.getCharset().newDecoder()));// 车的系列
        carGPSInfo.setCarNO(tmpIoBuffer.getString(tmpIoBuffer.get(), decodeData.getCharset().newDecoder()));// 车的编号
        carGPSInfo.setCarLogo(tmpIoBuffer.getString(tmpIoBuffer.get(), decodeData.getCharset().newDecoder()));// 车标
        // Only the value 1 means online; every other byte value gives false.
        carGPSInfo.setOnLine(tmpIoBuffer.get() == 1 ? true : false);// 车是否联网
        return carGPSInfo;
    }

    /**
     * decodeData -> TerminalGPSInfo
     */
    private TerminalGPSInfo retGPSNavInfo(DecodeDataContainer decodeData) throws Exception {
        // Layout: 4-byte user id, length-prefixed terminal serial, three doubles (24 bytes) and a
        // length-prefixed location; with a 5-byte serial and a 20-byte location the body is 4 + 1
        // + 5 + 24 + 1 + 20 = 55 bytes.
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        TerminalGPSInfo targetGPSInfo = new TerminalGPSInfo();
        targetGPSInfo.setUserId(tmpIoBuffer.getInt());// 告知连接用户ID
        targetGPSInfo.setTerminalSN(tmpIoBuffer.getString(tmpIoBuffer.get(), decodeData.getCharset().newDecoder()));// 车机端编号
        targetGPSInfo.setLongitude(tmpIoBuffer.getDouble());// 经度
        targetGPSInfo.setLatitude(tmpIoBuffer.getDouble());// 纬度
        targetGPSInfo.setDirection(tmpIoBuffer.getDouble());// 角度
        targetGPSInfo.setLocation(tmpIoBuffer.getString(tmpIoBuffer.get(), decodeData.getCharset().newDecoder()));// 当前地理位置
        return targetGPSInfo;
    }

    /**
     * decodeData -> BaseUserInfo
     */
    private BaseUserInfo retBaseUserInfo(DecodeDataContainer decodeData) throws Exception {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        BaseUserInfo userInfo = new BaseUserInfo();
        userInfo.setUserId(tmpIoBuffer.getInt());
        // The bind login id has no length prefix; it runs to a NUL byte or the end of the body,
        // which is why it is read last.
        userInfo.setBindLoginId(tmpIoBuffer.getString(decodeData.getCharset().newDecoder()));
        return userInfo;
    }

    /**
     * decodeData -> TerminalLoginInfo
     */
    private TerminalLoginInfo retTerminalLoginInfo(DecodeDataContainer decodeData) throws Exception {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        TerminalLoginInfo loginInfo = new TerminalLoginInfo();
        loginInfo.setUserId(tmpIoBuffer.getInt());
        // The serial after the 4-byte user id likewise runs to a NUL byte or the end of the body.
        loginInfo.setTerminalSN(tmpIoBuffer.getString(decodeData.getCharset().newDecoder()));
        return loginInfo;
    }

    /**
     * decodeData -> RegisterClient
     */
    private RegisterClient recoverClientReg(DecodeDataContainer decodeData) {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        RegisterClient bizData = new RegisterClient();
        // Layout: 4-byte client count, a 2-byte group count, then that many 4-byte group ids; a
        // group count of 2 means 2 + 8 bytes after the first int.
        bizData.setClients(tmpIoBuffer.getInt());
        short grpLen = tmpIoBuffer.getShort();
        // A zero or negative count leaves the group id list unset rather than empty.
        if (grpLen > 0) {
            Integer[] grpArr = new Integer[grpLen];
            for (int i = 0; i < grpLen; i++) {
                grpArr[i] = tmpIoBuffer.getInt();
            }
            bizData.setGroupIdList(grpArr);
        }
        return bizData;
    }

    /**
     * decodeData -> RegisterTerminal
     */
    private RegisterTerminal recoverTerminalReg(DecodeDataContainer decodeData) {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        RegisterTerminal bizData = new RegisterTerminal();
        bizData.setMemberId(tmpIoBuffer.getInt());
        // The length is a signed byte, so serials of 1 to 127 bytes are read; zero or a negative
        // value leaves the serial unset and reads nothing more.
        byte terminalSNLen = tmpIoBuffer.get();
        if (terminalSNLen > 0) {
            byte[] terminalSNByteArr = new byte[terminalSNLen];
            tmpIoBuffer.get(terminalSNByteArr);
            bizData.setTerminalSN(new String(terminalSNByteArr, decodeData.getCharset()));
        }
        return bizData;
    }

    /**
     * decodeData -> QuitGroup
     */
    private QuitGroup recoverQuitGroup(DecodeDataContainer decodeData) {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        QuitGroup bizData = new QuitGroup();
        // Group id and member id take the first 8 bytes; the serial that follows is read only when
        // its length byte is between 1 and 127.
        bizData.setGroupId(tmpIoBuffer.getInt());
        bizData.setMemberId(tmpIoBuffer.getInt());
        byte terminalSNLen = tmpIoBuffer.get();
        if (terminalSNLen > 0) {
            byte[] terminalSNByteArr = new byte[terminalSNLen];
            tmpIoBuffer.get(terminalSNByteArr);
            bizData.setTerminalSN(new String(terminalSNByteArr, decodeData.getCharset()));
        }
        return bizData;
    }

    /**
     * decodeData -> FleetList
     */
    private FleetList recoverFleets(DecodeDataContainer decodeData) throws Exception {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        // Starts with no list; setList is called only when a positive fleet count follows.
        FleetList bizData = new FleetList(null);
        // Layout: 8-byte request id, 2-byte fleet count, then three short-length-prefixed strings
        // for each fleet.
        bizData.setRequestId(tmpIoBuffer.getLong());
        short fleetsSize = tmpIoBuffer.getShort();
        if (fleetsSize > 0) {
            List<Fleet> fleets = new ArrayList<Fleet>(fleetsSize);
            for (int i = 0; i < fleetsSize; i++) {
                Fleet tmpFleet = new Fleet();
                // Slot 0 is the id, slot 1 the name and slot 2 the creator nick; a length below 1
                // skips that slot's string, leaves its field unset, and the next 2 bytes are read
                // as the following slot's length.
                for (int j = 0; j < 3; j++) {
                    short netFieldLen = tmpIoBuffer.getShort();
                    if (netFieldLen < 1) {
                        continue;
                    }
                    String tmpField = tmpIoBuffer.getString(netFieldLen, decodeData.getCharset().newDecoder());
                    if (j < 1) {
                        tmpFleet.setId(tmpField);
                    } else if (j > 1) {
                        tmpFleet.setCreatorNick(tmpField);
                    } else {
                        tmpFleet.setName(tmpField);
                    }
                }
                fleets.add(tmpFleet);
            }
            bizData.setList(fleets);
        }
        return bizData;
    }

    /**
     * decodeData -> FleetNearRequest
     */
    private FleetNearRequest recoverNearByFleet(DecodeDataContainer decodeData) {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        FleetNearRequest bizData = new FleetNearRequest();
        // Fixed 28-byte layout: 8-byte request id, 4-byte member id, then longitude and latitude
        // as 8-byte doubles.
        bizData.setRequestId(tmpIoBuffer.getLong());
        bizData.setMemberId(tmpIoBuffer.getInt());
        bizData.setLongitude(tmpIoBuffer.getDouble());
        bizData.setLatitude(tmpIoBuffer.getDouble());
        return bizData;
    }

    /**
     * decodeData -> MemberChanged
     */
    private MemberChanged recoverMemberChannge(DecodeDataContainer decodeData) throws Exception {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        MemberChanged bizData = new MemberChanged();
        bizData.setGroupId(tmpIoBuffer.getInt());
        bizData.setMemberId(tmpIoBuffer.getInt());

        // Length byte of the serial, which is read as a fixed-size string right after it.
        byte len = tmpIoBuffer.get();

        bizData.setTerminalSN(tmpIoBuffer.getString(len, decodeData.getCharset().newDecoder()));

        // A positive flag byte means a change type name follows; zero or a negative value leaves
        // the change type unset.
        if (tmpIoBuffer.get() > 0) {
            String changeType = tmpIoBuffer.getString(decodeData.getCharset().newDecoder());
            // Enum.valueOf needs the exact constant name and throws IllegalArgumentException for
            // any other text.
            bizData.setChangeType(MemberChanged.EMemberChangeType.valueOf(changeType));
        }
        return bizData;
    }

    /**
     * decodeData -> ClientIpResponse
     */
    private ClientIpResponse recoverClientIPResp(DecodeDataContainer decodeData) throws Exception {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        ClientIpResponse bizData = new ClientIpResponse();
        // 8-byte request id and 4-byte group id, then the client IP as text running to a NUL byte
        // or the body end.
        bizData.setRequestId(tmpIoBuffer.getLong());
        bizData.setGroupId(tmpIoBuffer.getInt());
        bizData.setClientIp(tmpIoBuffer.getString(decodeData.getCharset().newDecoder()));
        return bizData;
    }

    /**
     * decodeData -> ClientIpQuery
     */
    private ClientIpQuery recoverClientIP(DecodeDataContainer decodeData) {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        ClientIpQuery bizData = new ClientIpQuery();
        // Fixed 12-byte layout: 8-byte request id and 4-byte group id; any further bytes are not
        // read.
        bizData.setRequestId(tmpIoBuffer.getLong());
        bizData.setGroupId(tmpIoBuffer.getInt());
        return bizData;
    }

    /**
     * decodeData -> JoinFleetRequest
     */
    private JoinFleetRequest recoverJoinFleetRequest(DecodeDataContainer decodeData) throws Exception {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        JoinFleetRequest bizData = new JoinFleetRequest();
        // Three 4-byte ids, then a length-prefixed member nick, an int-length block of validation
        // data, a length-prefixed serial and an optional trailing type string.
        bizData.setGroupId(tmpIoBuffer.getInt());
        bizData.setMemberId(tmpIoBuffer.getInt());
        bizData.setOwnerId(tmpIoBuffer.getInt());
        byte memberNickLen = tmpIoBuffer.get();
        if (memberNickLen > 0) {
            byte[] memberNickArr = new byte[memberNickLen];
            tmpIoBuffer.get(memberNickArr);
            bizData.setMemberNick(new String(memberNickArr, decodeData.getCharset()));
        }
        int validDataLen = tmpIoBuffer.getInt();
        // The 4-byte length comes from the sender, so it is checked against the bytes left before
        // an array of that size is allocated; a length of 1000 with 40 bytes remaining throws at
        // once instead of allocating.
        if (validDataLen > tmpIoBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        // Zero or a negative length leaves validData unset and consumes no bytes.
        if (validDataLen > 0) {
            byte[] validDataArr = new byte[validDataLen];
            tmpIoBuffer.get(validDataArr);
            bizData.setValidData(validDataArr);
        }

        byte terminalSNLen = tmpIoBuffer.get();
        if (terminalSNLen > 0) {
            byte[] terminalSNByteArr = new byte[terminalSNLen];
            tmpIoBuffer.get(terminalSNByteArr);
            bizData.setTerminalSN(new String(terminalSNByteArr, decodeData.getCharset()));
        }

        // The validation data type is optional: it is read only when bytes remain after the
        // serial, and runs to a NUL byte or the end.
        if (tmpIoBuffer.hasRemaining()) {
            bizData.setValidDataType(
                    tmpIoBuffer.getString(decodeData.getCharset().newDecoder()));
        }

        return bizData;
    }

    /**
     * decodeData -> JoinFleetResponse
     */
    private JoinFleetResponse recoverJoinFleetResponse(DecodeDataContainer decodeData) throws Exception {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        JoinFleetResponse bizData = new JoinFleetResponse();
        bizData.setGroupId(tmpIoBuffer.getInt());
        bizData.setMemberId(tmpIoBuffer.getInt());
        // Only the value 1 counts as agreed.
        bizData.setAgres(tmpIoBuffer.get() == 1);
        // The signed length byte widens to int keeping its sign, so group names of 1 to 127 bytes
        // are read.
        int len = tmpIoBuffer.get();
        if (len > 0) {
            byte[] groupNameArr = new byte[len];
            tmpIoBuffer.get(groupNameArr);
            bizData.setGroupName(new String(groupNameArr, decodeData.getCharset()));
        }
        // The same variable is reused for the requester serial length, which is passed to
        // getString without a positive check.
        len = tmpIoBuffer.get();
        bizData.setReqTerminalSN(tmpIoBuffer.getString(len, decodeData.getCharset().newDecoder()));
        // The owner name is the last field and runs to a NUL byte or the body end.
        bizData.setOwnerName(tmpIoBuffer.getString(decodeData.getCharset().newDecoder()));
        return bizData;
    }

    /**
     * decodeData -> DismissGroup
     */
    private DismissGroup recoverDismissGroup(DecodeDataContainer decodeData) throws Exception {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        DismissGroup bizData = new DismissGroup();
        // Fixed 12-byte body: a 4-byte group id and an 8-byte creation time.
        bizData.setGroupId(tmpIoBuffer.getInt());
        bizData.setCreateOn(tmpIoBuffer.getLong());
        return bizData;
    }

    /**
     * decodeData -> Audio
     */
    private Audio recoverAudio(DecodeDataContainer decodeData) throws Exception {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        Audio bizData = new Audio();
        // After the two ids and the length-prefixed serial, everything left in the body is audio
        // data.
        bizData.setGroupId(tmpIoBuffer.getInt());
        bizData.setSrcMemberId(tmpIoBuffer.getInt());
        byte terminalSNLen = tmpIoBuffer.get();
        if (terminalSNLen > 0) {
            byte[] terminalSNByteArr = new byte[terminalSNLen];
            tmpIoBuffer.get(terminalSNByteArr);
            bizData.setSrcTerminalSN(new String(terminalSNByteArr, decodeData.getCharset()));
        }
        // Takes all remaining bytes, so an empty payload gives a zero-length array, not null.
        byte[] audioData = new byte[tmpIoBuffer.remaining()];
        tmpIoBuffer.get(audioData);
        bizData.setData(audioData);
        return bizData;
    }

    /**
     * decodeData -> List<Heartbeat> ，注意此方法会递归调用内部方法
     */
    private List<Heartbeat> recoverHeartbeatList(DecodeDataContainer decodeData) {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        // Handles a body holding one or more heartbeat records back to back; the recursive
        // overload appends them to this list in read order.
        List<Heartbeat> heartbeatList = new ArrayList<>();
        this.recoverHeartbeatList(tmpIoBuffer, decodeData.getCharset(), heartbeatList);
        return heartbeatList;
    }

    /**
     * 从缓冲区中逐个还原Heartbeat并加入heartbeatList，注意此方法会递归调用
     */
    private void recoverHeartbeatList(IoBuffer tmpIoBuffer, Charset charset, List<Heartbeat> heartbeatList) {
        // Ends the recursion when no buffer is given or it is fully consumed.
        if (tmpIoBuffer == null) {
            return;
        }
        if (tmpIoBuffer.remaining() < 1) {
            return;
        }
        if (heartbeatList == null) {
            heartbeatList = new ArrayList<>();
        }
        Heartbeat heartbeat = new Heartbeat();
        // Each record has a 42-byte fixed part: two ints, three doubles, two flag bytes and an
        // 8-byte timestamp; then a nick and a serial, each with a one-byte length, and a terminal
        // type byte, so a 4-byte nick and a 6-byte serial make 42 + 1 + 4 + 1 + 6 + 1 = 55 bytes.
        heartbeat.setMemberId(tmpIoBuffer.getInt());
        heartbeat.setGroupId(tmpIoBuffer.getInt());
        heartbeat.setLongitude(tmpIoBuffer.getDouble());
        heartbeat.setLatitude(tmpIoBuffer.getDouble());
        heartbeat.setDirection(tmpIoBuffer.getDouble());

        // Only the value 1 counts as sharing, for GPS here and for audio below.
        heartbeat.setShareGps(tmpIoBuffer.get() == 1);

        heartbeat.setShareAudio(tmpIoBuffer.get() == 1);

        heartbeat.setCreateOnMillis(tmpIoBuffer.getLong());
        byte nicklen = tmpIoBuffer.get();
        if (nicklen > 0) {
            byte[] nickByteArr = new byte[nicklen];
            tmpIoBuffer.get(nickByteArr);
            heartbeat.setNick(new String(nickByteArr, charset));
        }
        byte terminalSNLen = tmpIoBuffer.get();
        if (terminalSNLen > 0) {
            byte[] terminalSNByteArr = new byte[terminalSNLen];
            tmpIoBuffer.get(terminalSNByteArr);
            heartbeat.setTerminalSN(new String(terminalSNByteArr, charset));
        }
        heartbeat.setTerminalType(tmpIoBuffer.get());
        // A record is added only after all its fields are read; an underflow partway through a
        // record throws out of the whole call.
        heartbeatList.add(heartbeat);
        // 如果空间还有余量，则继续反序列化出一个heartbeat
        if (tmpIoBuffer.remaining() > 2) {
            tmpIoBuffer.getChar();// 跳过两条记录之间的分隔char
            // 递归调用
            this.recoverHeartbeatList(tmpIoBuffer, charset, heartbeatList);
        }

    }

    /**
     * decodeData -> Heartbeat
     */
    private Heartbeat recoverHeartbeat(DecodeDataContainer decodeData) throws Exception {
        IoBuffer tmpIoBuffer = IoBuffer.wrap(decodeData.getBizDataBuffer());
        Heartbeat heartbeat = new Heartbeat();
        // Same field layout as one record of the list form.
        heartbeat.setMemberId(tmpIoBuffer.getInt());
        heartbeat.setGroupId(tmpIoBuffer.getInt());
        heartbeat.setLongitude(tmpIoBuffer.getDouble());
        heartbeat.setLatitude(tmpIoBuffer.getDouble());
        heartbeat.setDirection(tmpIoBuffer.getDouble());

        heartbeat.setShareGps(tmpIoBuffer.get() == 1);

        heartbeat.setShareAudio(tmpIoBuffer.get() == 1);

        heartbeat.setCreateOnMillis(tmpIoBuffer.getLong());
        byte nicklen = tmpIoBuffer.get();
        // Unlike the list form, the nick is read with getString at the given length without first
        // checking that it is positive.
        heartbeat.setNick(tmpIoBuffer.getString(nicklen, decodeData.getCharset().newDecoder()));

        byte terminalSNLen = tmpIoBuffer.get();
        if (terminalSNLen > 0) {
            byte[] terminalSNByteArr = new byte[terminalSNLen];
            tmpIoBuffer.get(terminalSNByteArr);
            heartbeat.setTerminalSN(new String(terminalSNByteArr, decodeData.getCharset()));
        }
        // The terminal type byte is the last field read; any bytes after it are left unread.
        heartbeat.setTerminalType(tmpIoBuffer.get());
        return heartbeat;
    }
}
