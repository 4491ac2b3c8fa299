/*
 * Binds each comment in a list to a row that shows the commenter's circular avatar and one
 * HTML-styled line of text: the name, the comment and an age such as "3 hours ago". getView parses
 * the comment's creation time in "yyyy-MM-dd HH:mm:ss" form and measures how long ago it was
 * against the device clock. It then shows the largest whole unit that is not zero. Picasso fetches
 * the avatar from App.IMAGEURL_USER plus the user's image name and crops it to a circle through
 * the nested transformation.
 */
package com.dalsaro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsaro.App;
import com.dalsaro.R;
import com.dalsaro.common.CircularImageView;
import com.dalsaro.response.CommentsListResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentAdapter extends BaseAdapter {

	ArrayList<CommentsListResponse.Data> arrayComment;
	Context context;

	/**
	 * Holds the holder of the row currently being bound. Each getView call overwrites it, so it is
	 * only meaningful within one call.
	 */
	ViewHolder holder = null;

	public CommentAdapter(Context _context, ArrayList<CommentsListResponse.Data> arrayComment) {
		context = _context;
		this.arrayComment = arrayComment;
	}

	@Override
	public View getView(final int position, View customView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A row is inflated only when no view is offered. The avatar border is set once here
		// because it is the same for every comment.
		if (customView == null) {
			customView = inflater.inflate(R.layout.row_comment, null);
			holder = new ViewHolder();

			holder.txtDetail = (TextView) customView.findViewById(R.id.textViewData);
			holder.imageUser = (CircularImageView) customView.findViewById(R.id.imageUserComment);
			
			holder.imageUser.setBorderWidth(0);
			holder.imageUser.setBorderColor(context.getResources().getColor(R.color.white));
			customView.setTag(holder);
		} else {
			holder = (ViewHolder) customView.getTag();
		}

		String cmt_user = arrayComment.get(position).u_fullname;
		String cmt_text = arrayComment.get(position).cf_text;
		String cmt_time = arrayComment.get(position).cf_created;
		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy");
		try {
			sdf.parse(cmt_time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null or empty time skips the age calculation and shows only the name and the text.
		if (cmt_time != null && cmt_time.length() > 0) {
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date2 = sdf2.parse(cmt_time);
				System.out.println(date2);

				Date currentDate = new Date();

				// Each unit below is derived from this elapsed time: days are whole days, and the
				// smaller units are taken modulo the next unit up. For example, 90 minutes is
				// 5,400,000 ms, which gives 0 days, 1 hour and 30 minutes, so the row says "1
				// hours ago".
				long diff = currentDate.getTime() - date2.getTime();
				long diffDays = diff / (24 * 60 * 60 * 1000);
				long diffHours = diff / (60 * 60 * 1000)
						% 24;
				long diffMinutes = diff / (60 * 1000)
						% 60;
				long diffSeconds = diff / 1000 % 60;

				// A difference of zero or less, meaning a time at or after the current moment,
				// fails every test and reaches the last branch, which shows no age. The name and
				// text are inserted without escaping, so Html.fromHtml renders any markup they
				// contain.
				if (diffDays > 0) {
					holder.txtDetail.setText(Html.fromHtml("<font color='#004179'>"
							+ cmt_user
							+ "" + "</font>"
							+ "   <font color='#000000'>"
							+ cmt_text + "</font>"
							+ "   <font color='#C2C2C2'>"
							+ diffDays + " days ago" + "</font>"));
				} else if (diffHours > 0) {
					holder.txtDetail.setText(Html.fromHtml("<font color='#004179'>"
							+ cmt_user
							+ "" + "</font>"
							+ "    <font color='#000000'>"
							+ cmt_text + "</font>"
							+ "    <font color='#C2C2C2'>"
							+ diffHours + " hours ago" + "</font>"));
				} else if (diffMinutes > 0) {
					holder.txtDetail.setText(Html.fromHtml("<font color='#004179'>"
							+ cmt_user
							+ "" + "</font>"
							+ "    <font color='#000000'>" + cmt_text
							+ "</font>" + "    <font color='#C2C2C2'>"
							+ diffMinutes + " minutes ago" + "</font>"));
				} else if (diffSeconds > 0) {
					holder.txtDetail.setText(Html.fromHtml("<font color='#004179'>"
							+ cmt_user
							+ "" + "</font>"
							+ "    <font color='#000000'>" + cmt_text
							+ "</font>" + "    <font color='#C2C2C2'>"
							+ diffSeconds + " seconds ago" + "</font>"));
				} else {
					holder.txtDetail.setText(Html.fromHtml("<font color='#004179'>"
							+ cmt_user
							+ "" + "</font>"
							+ "    <font color='#C2C2C2'>" + cmt_text
							+ "</font>"));
				}

			} catch (Exception e) {
				// A time that does not match the pattern ends up here, and the text view is left
				// as it was.
				e.printStackTrace();
			}
		} else {
			holder.txtDetail.setText(Html.fromHtml("<font color='#004179'>"
					+ cmt_user
					+ "" + "</font>"
					+ "   <font color='#000000'>"
					+ cmt_text + "</font>"));
		}

		//set image
		Picasso.with(context).load(App.IMAGEURL_USER+ arrayComment.get(position).u_image)
				.error(R.drawable.user_image)
				.placeholder(R.drawable.user_image)
				.transform(new ImageTrans_CircleTransform())
				.into(holder.imageUser);

		return customView;
	}

	private class ViewHolder {
		CircularImageView imageUser;
		TextView txtDetail;
	}

	/**
	 * Picasso transformation that turns the downloaded avatar into a circle on a transparent
	 * bitmap of the same size.
	 */
	public class ImageTrans_CircleTransform implements Transformation {

		@Override
		public Bitmap transform(Bitmap source) {
			if (source != null && !source.isRecycled()) {
				Bitmap bitmap = source;
				int borderSize = 0;
				// borderSize is 0, so the output keeps the source's dimensions.
				int width = bitmap.getWidth() + borderSize*0;
				int height = bitmap.getHeight() + borderSize*0;

				Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				BitmapShader shader = new BitmapShader(bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setShader(shader);

				Canvas c = new Canvas(output);
				// The radius is half the shorter side. A 100x80 image gives a radius of 40 centred
				// at (50, 40), so the ends of the longer side stay transparent.
				float radius = width > height ? height : width;
				radius = radius / 2;
				c.drawCircle(width/2, height/2, radius, paint);

				// The second pass draws a hairline outline (stroke width 0) on the same circle in
				// the paint's default color, because borderSize/2 is 0.
				paint.setShader(null);
				paint.setStyle(Paint.Style.STROKE);
				c.drawCircle(width/2, height/2, radius-borderSize/2, paint);

				// The output is always a new bitmap, so the source is recycled here, as Picasso
				// expects when a transformation returns a different bitmap.
				if(output != bitmap) source.recycle();

				return output;
			}
			return null;
		}
		
		@Override
		public String key() {
			// Picasso adds this key to its cache key, so every image loaded with this
			// transformation is cached under the suffix "circle".
			return "circle";
		}
	}

	@Override
	public int getCount() {
		// The count follows the caller's list, which the adapter holds directly, so changes to
		// that list appear after notifyDataSetChanged.
		return arrayComment.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * One view type, whose rows are never recycled: a view is only handed back for the same row,
	 * however many rows the list has or gets.
	 */
	@Override
    public int getViewTypeCount(){
        return 1;
    }
    @Override
    public int getItemViewType(int position){
        return IGNORE_ITEM_VIEW_TYPE;
    }

}
