/*
 * Lists courses as rows, each with a title, quiz and read buttons, a star score button and a
 * nested grid of the course's MasterYuwen entries. The quiz, read and score buttons all carry the
 * course id as a tag, and the score button reuses the quiz listener, so tapping the stars reaches
 * the same handler as the quiz button. Scores come from ScoreDao under SCORE_TYPE_YUWEN, and the
 * caller's listener is passed down to every nested grid cell.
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
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.model.MasterCourse;

import java.util.List;

public class CourseListItemCiyuAdapter extends BaseAdapter {
    private Context context;

    private List<MasterCourse> courses;
    private View.OnClickListener listener;
    private View.OnClickListener onQuiz;
    private View.OnClickListener onRead;
    private ScoreDao  scoreDao;

    public CourseListItemCiyuAdapter(Context context, List<MasterCourse> courses,
                                     View.OnClickListener listener, View.OnClickListener onQuiz, View.OnClickListener onRead) {
         this.context = context;
         this.courses = courses;
         this.listener = listener;
         this.onQuiz = onQuiz;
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_list_course_ciyu, null);
            // 初始化组件
            holder.tvTitle = convertView.findViewById(R.id.tv_course_title);
            holder.gridView = convertView.findViewById(R.id.gv_course_word);
            holder.btnQuiz =  convertView.findViewById(R.id.btn_course_quiz);
            holder.btnRead =  convertView.findViewById(R.id.btn_course_read);
            holder.ibScore = convertView.findViewById(R.id.ib_course_score);
            // 给converHolder附加一个对象
            convertView.setTag(holder);
        } else {
            // 取得holder
            holder = (ViewHolder) convertView.getTag();
        }
        MasterCourse course = courses.get(position);

        holder.tvTitle.setText(course.getTitle());

        // Listeners and tags are reassigned on every bind so a recycled row reports the course it
        // now shows.
        holder.btnQuiz.setOnClickListener(onQuiz);
        holder.btnQuiz.setTag(course.getId());

        holder.btnRead.setOnClickListener(onRead);
        holder.btnRead.setTag(course.getId());

        // Read from ScoreDao on every bind, so a score saved elsewhere appears once the row is
        // redrawn.
        int score = scoreDao.getScore(course.getId(), Config.SCORE_TYPE_YUWEN);
        holder.ibScore.setOnClickListener(onQuiz);
        holder.ibScore.setTag(course.getId());
        // Only a positive score shows stars; zero or a negative score hides the button.
        if(score > 0) {
            holder.ibScore.setImageResource(QuavotiaUtils.getStarImage(score));
            holder.ibScore.setVisibility(View.VISIBLE);
        } else {
            // Clearing the image and hiding the button matters for recycled rows, which would
            // otherwise keep the previous course's stars.
            holder.ibScore.setImageBitmap(null);
            holder.ibScore.setVisibility(View.GONE);
        }

        // A new nested adapter is built on every bind, querying MasterData for this course's
        // entries each time; the null check skips the grid when the inflated layout has none.
        if(holder.gridView != null) {
            CourseGridItemCiyuAdapter adapter = new CourseGridItemCiyuAdapter(this.context,
                    MasterData.findYuwenByLesson(context, course.getId()), this.listener);
            holder.gridView.setAdapter(adapter);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        WrapContentGridView gridView;

        Button btnQuiz;
        Button btnRead;
        ImageButton ibScore;
    }
}
