/*
 * Paged course list: insert replaces the items and copies subtotal, total and page number, while
 * update appends the next page and copies only the page number. Both then number the items by
 * position.
 */
package com.zaltafen.entities.Courses;

import com.zaltafen.entities.GenericList;

public class CourseList extends GenericList<Course> {

    public void insert(CourseList courses) {

        this.getList().clear();

        for (Course course : courses.getList()) {
            this.getList().add(course);
        }

        this.setSubtotal(courses.getSubtotal());
        this.setTotal(courses.getTotal());
        this.setPageNumber(courses.getPageNumber());
        this.reindex();
    }

    public void update(CourseList courses) {

        for (Course course : courses.getList()) {
            this.getList().add(course);
        }

        this.setPageNumber(courses.getPageNumber());
        this.reindex();
    }

    @Override
    public int count() {
        return this.getList().size();
    }

    @Override
    public boolean isFinished() {
        // Finished once the loaded count reaches the reported total, e.g. 20 loaded of a total of
        // 20.
        return this.count() >= this.getTotal() ? true : false;
    }

    private void reindex() {

        int pos = 0;

        for(Course course : this.getList()) {
            // Items already indexed keep their index, so only new items, plus any item at position
            // 0, take their position.
            if (course.getIndex() == 0) {
                course.setIndex(pos);
            }

            pos++;
        }
    }
}
