/*
 * Lists courses as rows, each with a title, quiz, write and read buttons, a star score button and
 * a nested grid of the course's words built by CourseGridItemWordAdapter. Every button carries the
 * course id as a tag, and the score button shares the quiz listener, so tapping the stars reaches
 * the quiz handler. Scores are read from ScoreDao under SCORE_TYPE_YUWEN on each bind, and the
 * caller's listener is passed to every nested word cell.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.component.WrapContentGridView;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.model.MasterCourse;

import java.util.List;

public class CourseListItemWordAdapter extends BaseAdapter {
    private Context context;

    private List<MasterCourse> courses;
    private View.OnClickListener listener;
    private View.OnClickListener onQuiz;
    private View.OnClickListener onRead;
    private View.OnClickListener onWrite;
    private ScoreDao  scoreDao;

    public CourseListItemWordAdapter(Context context, List<MasterCourse> courses,
                                     View.OnClickListener listener, View.OnClickListener onQuiz, View.OnClickListener onWrite, View.OnClickListener onRead) {
         this.context = context;
         this.courses = courses;
         this.listener = listener;
         this.onQuiz = onQuiz;
         this.onWrite = onWrite;
         this.onRead = onRead;
         this.scoreDao = ScoreDao.getInstance(context);
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // 获得容器
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_list_course_word, null);
            // 初始化组件
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_course_title);
            holder.gridView = (WrapContentGridView) convertView.findViewById(R.id.gv_course_word);
            holder.btnQuiz =  (Button) convertView.findViewById(R.id.btn_course_quiz);
            holder.btnWrite =  (Button) convertView.findViewById(R.id.btn_course_write);
            holder.btnRead =  (Button) convertView.findViewById(R.id.btn_course_read);
            holder.ibScore = (ImageButton) convertView.findViewById(R.id.ib_course_score);
            // 给converHolder附加一个对象
            convertView.setTag(holder);
        } else {
            // 取得holder
            holder = (ViewHolder) convertView.getTag();
        }
        MasterCourse course = courses.get(position);

        holder.tvTitle.setText(course.getTitle());

        // Listeners and tags are set on every bind, so a recycled row reports the course id of the
        // course it now shows.
        holder.btnQuiz.setOnClickListener(onQuiz);
        holder.btnQuiz.setTag(course.getId());

        holder.btnWrite.setOnClickListener(onWrite);
        holder.btnWrite.setTag(course.getId());

        holder.btnRead.setOnClickListener(onRead);
        holder.btnRead.setTag(course.getId());

        // Looked up on every bind, so the stars reflect the latest stored score whenever the row
        // is redrawn.
        int score = scoreDao.getScore(course.getId(), Config.SCORE_TYPE_YUWEN);
        holder.ibScore.setOnClickListener(onQuiz);
        holder.ibScore.setTag(course.getId());
        // Only a positive score shows stars; a score of zero or below hides the button.
        if(score > 0) {
            holder.ibScore.setImageResource(QuavotiaUtils.getStarImage(score));
            holder.ibScore.setVisibility(View.VISIBLE);
        } else {
            // Clearing the image and hiding the button keeps a recycled row from showing the stars
            // of the course it held before.
            holder.ibScore.setImageBitmap(null);
            holder.ibScore.setVisibility(View.GONE);
        }

        // A fresh CourseGridItemWordAdapter is created on every bind, and its constructor loads
        // the course's words again; the null check skips layouts without the grid.
        if(holder.gridView != null) {
            CourseGridItemWordAdapter adapter = new CourseGridItemWordAdapter(context, course.getId(), listener);
            holder.gridView.setAdapter(adapter);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        WrapContentGridView gridView;

        Button btnQuiz;
        Button btnWrite;
        Button btnRead;
        ImageButton ibScore;
    }
}
