package app.course.overview

/** A row of a course's restrictions list. */
interface RestrictionItem
