/*
 * Turns a list of quote strings into list rows, reusing recycled rows through a holder kept in
 * each view's tag. Even and odd positions differ in font and in the direction of a slide-in
 * animation. Each row's share icon opens a dialog for its quote. The quote list is a static field,
 * so every instance reads the list given to the newest adapter.
 */
package com.lorraVik.dailyquotes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {
	/**
	 * Static, so each constructor replaces it for all instances, and count, item lookup and clicks
	 * all use the latest list.
	 */
	public static List<String> listQuotes = new ArrayList<String>();
	LayoutInflater inflater;
	Context context;
	ViewHolder holder;
	View row;
	public static String reqForFriendId;

	public ListAdapter(Context context, List<String> quotes) {
		this.context = context;
		this.listQuotes = quotes;
	}

	class ViewHolder {
		TextView tvQuote;
		ImageView ivShare;
	}

	@Override
	public int getCount() {
		return listQuotes.size();
	}

	@Override
	public Object getItem(int position) {
		return listQuotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not a quote.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater =
				(LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null convertView means no recycled row, so one is inflated and its child views are
		// found once; a recycled row brings its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row, parent, false);
			holder = new ViewHolder();
			holder.tvQuote = (TextView) convertView.findViewById(R.id.tv_quotes);
			holder.ivShare = (ImageView) convertView.findViewById(R.id.iv_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Typeface font;
		// Position 0 gets the first font and the left-to-right slide, position 1 the other font
		// and the right-to-left slide, and so on alternating.
		if(position%2==0){
			font = Typeface.createFromAsset(context.getAssets(), "fonts/lazy_spring_day.ttf");
		}else{
			font = Typeface.createFromAsset(context.getAssets(), "fonts/strawberry_muffins.ttf");
		}
		holder.tvQuote.setTypeface(font);
		holder.tvQuote.setText(listQuotes.get(position));
		// Hidden until the slide-in animation finishes
		convertView.setVisibility(View.INVISIBLE);
		animate(convertView, position%2==0?R.anim.translate_l2r_anime:R.anim.translate_r2l_anime);
		
		// The listener is replaced on each bind, so a recycled row shares the quote at its current
		// position.
		holder.ivShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Utils.showDialog(context, listQuotes.get(position));
				
			}
		});

		return convertView;
	}

	private void animate(final View view, int animationId) {
		Animation anim = AnimationUtils.loadAnimation(context, animationId);
		view.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
				
			}
		});

		
	}



}
