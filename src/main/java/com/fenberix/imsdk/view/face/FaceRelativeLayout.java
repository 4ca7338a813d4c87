/*
 * Builds the emoji picker once the layout is inflated. The grid shows one cell per emoji from the
 * conversion util, plus one extra cell at the end for the delete key. A tap is routed by its
 * position: the index equal to the list size means delete, and any smaller index selects that
 * emoji. Both kinds of tap go to the listener set through setOnCorpusSelectedListener, and taps
 * are dropped while no listener is set.
 */
package com.fenberix.imsdk.view.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenberix.imsdk.cs.res.Res;

import java.util.List;

/**
 * The emoji panel: a grid of the emojis of the list, then a delete key. A tap on an emoji or on
 * the delete key goes to the OnCorpusSelectedListener.
 */
public class FaceRelativeLayout extends RelativeLayout {

	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ChatEmoji emoji);

		void onCorpusDeleted();
	}

	/**
	 * May be null. The click handler reads it at each tap, so it can be set or replaced after
	 * inflation.
	 */
	private OnCorpusSelectedListener mListener;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Final so that the click handler and the adapter share one list, and a grid position
		// indexes the same emoji in both.
		final List<ChatEmoji> emojis = FaceConversionUtil.getInstace().getEmojis(getContext());
		GridView grid = (GridView) findViewById(Res.id.live_sdk_vp_contains);
		grid.setAdapter(new FaceAdapter(emojis));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener == null) {
					return;
				}
				// The delete cell is the one past the last emoji. With 20 emojis, getCount returns
				// 21 and the delete key sits at position 20.
				if (position == emojis.size()) {
					mListener.onCorpusDeleted();
				} else {
					mListener.onCorpusSelected(emojis.get(position));
				}
			}
		});
	}

	private class FaceAdapter extends BaseAdapter {
		private List<ChatEmoji> emojis;

		FaceAdapter(List<ChatEmoji> emojis) {
			this.emojis = emojis;
		}

		@Override
		public int getCount() {
			// One extra slot for the delete key.
			return emojis.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the delete slot, which has no emoji behind it.
			return position < emojis.size() ? emojis.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new cells are inflated; recycled cells are reused as they are.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(Res.layout.imsdk_face_item, parent, false);
			}
			ImageView face = (ImageView) convertView.findViewById(Res.id.live_sdk_item_iv_face);
			// The image is set on every call, so a recycled cell that showed the delete key gets
			// an emoji back, and the reverse.
			face.setImageResource(position < emojis.size() ? emojis.get(position).getId() : Res.drawable.imsdk_face_del_bg);
			return convertView;
		}
	}
}
