/*
 * Wraps a list of Heartbeat entries and gives it a compact toString that caps how many entries are
 * printed in full.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

import java.util.List;

public class HeartbeatList extends BaseCodecObject {
	private static final long serialVersionUID = -1385519343066431748L;

	private List<Heartbeat> list;

	public HeartbeatList(List<Heartbeat> list) {
		// Goes through the setter so constructor and later assignment take the same path.
		setList(list);
	}

	public List<Heartbeat> getList() {
		return list;
	}

	public void setList(List<Heartbeat> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		StringBuilder tmpSb = new StringBuilder("HeartbeatList [");
		// A null list is reported as size 0.
		tmpSb.append("size:").append(list != null ? list.size() : 0).append(",");
		if (list != null && !list.isEmpty()) {
			Heartbeat tmpBeat;
			tmpSb.append("list:[");
			for (int i = 0; i < list.size(); i++) {
				tmpBeat = list.get(i);
				// Null entries print nothing but still use up an index, so they count toward the
				// six.
				if (tmpBeat != null) {
					// Indices 0 to 5 are printed in full, so at most six entries appear; e.g. with
					// 8 non-null entries the output has six brace groups followed by " ..." twice.
					if (i <= 5) {
						tmpSb.append("{").append(tmpBeat.getGroupId()).append(",").append(tmpBeat.getMemberId())
								.append(",").append(tmpBeat.getLongitude()).append(",").append(tmpBeat.getLatitude())
								.append(",").append(tmpBeat.isShareGps()).append(",").append(tmpBeat.isShareAudio())
								.append("}");
					} else {
						tmpSb.append(" ...");
					}
				}
			}
			tmpSb.append("]");
		}

		return tmpSb.toString();
	}
}
