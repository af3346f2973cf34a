/*
 * Shows one course row (title, center, price text and a center logo) in two forms. CourseHolder is
 * a RecyclerView view holder that its adapter binds. The nested Holder is a standalone
 * LinearLayout that inflates the same course layout for use outside a list. Both set the text
 * straight from the Course and then start an asynchronous logo load, sized from the center_logo
 * dimensions. Row taps go to a CourseAdapter.ItemListener in the view holder and to a plain click
 * listener in Holder.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.CourseAdapter;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Courses.Course;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.ImageLoader;

	public class CourseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		/**
		 * Each onBind sets this and onClick reads it, so a tap on a recycled row reports the
		 * course that row currently shows.
		 */
		private Course item;
		private CourseAdapter.ItemListener listener;
		Context context = Singleton.getContext();

		private LinearLayout llLayout;
		private LinearLayout llRow;
		private AppCompatImageView iLogo;
		private TextView tCourseTitle;
		private TextView tCourseCenter;
		private TextView tCoursePrice;

		public CourseHolder(View row) {
			super(row);
			llLayout = (LinearLayout) row.findViewById(R.id.llCourse_Layout);
			llRow = (LinearLayout) row.findViewById(R.id.llCourse_Row);

			iLogo = (AppCompatImageView) row.findViewById(R.id.iCourse_Center);
			tCourseTitle = (TextView)row.findViewById(R.id.tCourse_Title);
			tCourseCenter = (TextView)row.findViewById(R.id.tCourse_Center);
			tCoursePrice = (TextView)row.findViewById(R.id.tCourse_Price);
		}

		public void onBind(Course item, CourseAdapter.ItemListener listener, int position, int total) {
			this.item = item;
			this.listener = listener;

			llRow.setOnClickListener(this);
			tCourseTitle.setText(item.getTitle());
			tCourseCenter.setText(item.getCenter());
			tCoursePrice.setText(item.getPriceText());


			// Clears the logo a recycled row still shows from its previous course, so the row
			// stays empty until the new image arrives.
			iLogo.setImageDrawable(null);
			// The target size comes from dimension resources cut to whole pixels; this call uses
			// bestFit, while Holder uses keepAspect.
			ImageLoader.Image imageCenter = new ImageLoader.Image(item.getLogo()).onView(iLogo).withSize((int)Singleton.getContext().getResources().getDimension(R.dimen.center_logo_width), (int)Singleton.getContext().getResources().getDimension(R.dimen.center_logo_height)).bestFit().onEmpty(4);
			ImageLoader.load(imageCenter);
		}

		@Override
		public void onClick(View v) {
			listener.onItemClick(item);
		}


		public static Holder create(Context context) {
			return new Holder(context);
		}
		public static class Holder extends LinearLayout {

			public View layout;
			private Course item;

			private LinearLayout llLayout;
			private LinearLayout llRow;
			private AppCompatImageView iLogo;
			private TextView tCourseTitle;
			private TextView tCourseCenter;
			private TextView tCoursePrice;

			@SuppressWarnings("ConstantConditions")
			public Holder(Context ctx) {
				super(ctx);
				((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.holder_course, this, true);
				llLayout = (LinearLayout) findViewById(R.id.llCourse_Layout);
				llRow = (LinearLayout) findViewById(R.id.llCourse_Row);

				iLogo = (AppCompatImageView) findViewById(R.id.iCourse_Center);
				tCourseTitle = (TextView)findViewById(R.id.tCourse_Title);
				tCourseCenter = (TextView)findViewById(R.id.tCourse_Center);
				tCoursePrice = (TextView)findViewById(R.id.tCourse_Price);
			}

			public void onBind(Course item, OnClickListener listener) {

				// A null listener leaves any click listener set earlier on the row in place.
				if(listener != null) {
					llRow.setOnClickListener(listener);
				}

				tCourseTitle.setText(item.getTitle());
				tCourseCenter.setText(item.getCenter());
				tCoursePrice.setText(item.getPriceText());

				iLogo.setImageDrawable(null);
				int width = (int)Singleton.getContext().getResources().getDimension(R.dimen.center_logo_width);
				int height = (int)Singleton.getContext().getResources().getDimension(R.dimen.center_logo_height);
				ImageLoader.Image imageCenter = new ImageLoader.Image(item.getLogo()).onView(iLogo).withSize(width, height).keepAspect().onEmpty(4);
				ImageLoader.load(imageCenter);
			}
		}
	}
