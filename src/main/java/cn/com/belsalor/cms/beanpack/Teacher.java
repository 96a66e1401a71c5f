/*
 * Data model for a teacher list: a total count and a list of teacher records. Each record has
 * school, identity, contact and account fields plus six lists of organizations, roles, grades,
 * classes, subjects and courses. Unlike ClassRoom and CourseTables, there is no Success or Message
 * wrapper, and no type here implements Serializable, so writing one to an ObjectOutputStream
 * throws NotSerializableException. The nested types are non-static inner classes, so creating one
 * in code needs an enclosing instance.
 */
package cn.com.belsalor.cms.beanpack;

import java.util.List;

public class Teacher {

    /**
     * Stored separately from Data; nothing keeps it equal to Data.size().
     */
    private int TotalCount;

    /**
     * The setter stores the caller's list reference, and the getter returns that same list.
     */
    private List<DataEntity> Data;

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public void setData(List<DataEntity> Data) {
        this.Data = Data;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public List<DataEntity> getData() {
        return Data;
    }

    /**
     * Inner class of Teacher, so it needs a Teacher instance to be created, as in teacher.new
     * DataEntity().
     */
    public class DataEntity {
        private int SchoolID;
        private String SchoolName;
        private int TeacherID;
        /**
         * TeacherNo is a String, separate from the numeric TeacherID.
         */
        private String TeacherNo;
        private String TeacherName;
        /**
         * A boolean whose mapping to values is not defined in this class; it defaults to false.
         */
        private boolean Sex;
        /**
         * Kept as a String, which preserves leading zeros and symbols that a numeric type would
         * drop.
         */
        private String TelNumber;
        private String Account;
        private String Memo;
        /**
         * Kept as a raw string with no parsing.
         */
        private String CreateTime;
        /**
         * OrganizationID : 5
         * OrganizationName : 教学二部
         */

        private List<OrganizationListEntity> OrganizationList;
        /**
         * RoleID : 1
         * RoleName : 普通教师
         */

        private List<RoleListEntity> RoleList;
        /**
         * GradeID : 1
         * GradeName : 一年级
         */

        private List<GradeListEntity> GradeList;
        /**
         * ClassID : 1
         * ClassName : 16网络工程2班
         */

        private List<ClassListEntity> ClassList;
        /**
         * SubjectID : 1
         * SubjectName : 数学
         */

        private List<SubjectListEntity> SubjectList;
        /**
         * CourseID : 1
         * CourseName : 移动开发
         */

        private List<CourseListEntity> CourseList;

        public void setSchoolID(int SchoolID) {
            this.SchoolID = SchoolID;
        }

        public void setSchoolName(String SchoolName) {
            this.SchoolName = SchoolName;
        }

        public void setTeacherID(int TeacherID) {
            this.TeacherID = TeacherID;
        }

        public void setTeacherNo(String TeacherNo) {
            this.TeacherNo = TeacherNo;
        }

        public void setTeacherName(String TeacherName) {
            this.TeacherName = TeacherName;
        }

        public void setSex(boolean Sex) {
            this.Sex = Sex;
        }

        public void setTelNumber(String TelNumber) {
            this.TelNumber = TelNumber;
        }

        public void setAccount(String Account) {
            this.Account = Account;
        }

        public void setMemo(String Memo) {
            this.Memo = Memo;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        /**
         * Each list setter stores the given reference as is; the list stays null until set.
         */
        public void setOrganizationList(List<OrganizationListEntity> OrganizationList) {
            this.OrganizationList = OrganizationList;
        }

        public void setRoleList(List<RoleListEntity> RoleList) {
            this.RoleList = RoleList;
        }

        public void setGradeList(List<GradeListEntity> GradeList) {
            this.GradeList = GradeList;
        }

        public void setClassList(List<ClassListEntity> ClassList) {
            this.ClassList = ClassList;
        }

        public void setSubjectList(List<SubjectListEntity> SubjectList) {
            this.SubjectList = SubjectList;
        }

        public void setCourseList(List<CourseListEntity> CourseList) {
            this.CourseList = CourseList;
        }

        public int getSchoolID() {
            return SchoolID;
        }

        public String getSchoolName() {
            return SchoolName;
        }

        public int getTeacherID() {
            return TeacherID;
        }

        public String getTeacherNo() {
            return TeacherNo;
        }

        public String getTeacherName() {
            return TeacherName;
        }

        /**
         * Named isSex because the field is a boolean.
         */
        public boolean isSex() {
            return Sex;
        }

        public String getTelNumber() {
            return TelNumber;
        }

        public String getAccount() {
            return Account;
        }

        public String getMemo() {
            return Memo;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        /**
         * Returns the stored list, not a copy; the five list getters that follow do the same.
         */
        public List<OrganizationListEntity> getOrganizationList() {
            return OrganizationList;
        }

        public List<RoleListEntity> getRoleList() {
            return RoleList;
        }

        public List<GradeListEntity> getGradeList() {
            return GradeList;
        }

        public List<ClassListEntity> getClassList() {
            return ClassList;
        }

        public List<SubjectListEntity> getSubjectList() {
            return SubjectList;
        }

        public List<CourseListEntity> getCourseList() {
            return CourseList;
        }

        /**
         * Has the same shape as OwnerOrganizationsEntity in CourseTables but is a distinct type
         * and is not Serializable.
         */
        public class OrganizationListEntity {
            private int OrganizationID;
            private String OrganizationName;

            public void setOrganizationID(int OrganizationID) {
                this.OrganizationID = OrganizationID;
            }

            public void setOrganizationName(String OrganizationName) {
                this.OrganizationName = OrganizationName;
            }

            public int getOrganizationID() {
                return OrganizationID;
            }

            public String getOrganizationName() {
                return OrganizationName;
            }
        }

        /**
         * IDs are ints and default to 0 until set.
         */
        public class RoleListEntity {
            private int RoleID;
            private String RoleName;

            public void setRoleID(int RoleID) {
                this.RoleID = RoleID;
            }

            public void setRoleName(String RoleName) {
                this.RoleName = RoleName;
            }

            public int getRoleID() {
                return RoleID;
            }

            public String getRoleName() {
                return RoleName;
            }
        }

        /**
         * Each grade pairs a numeric ID with a display name.
         */
        public class GradeListEntity {
            private int GradeID;
            private String GradeName;

            public void setGradeID(int GradeID) {
                this.GradeID = GradeID;
            }

            public void setGradeName(String GradeName) {
                this.GradeName = GradeName;
            }

            public int getGradeID() {
                return GradeID;
            }

            public String getGradeName() {
                return GradeName;
            }
        }

        /**
         * Has the same fields as OwnerClassesEntity in CourseTables, but neither type can be
         * assigned to the other.
         */
        public class ClassListEntity {
            private int ClassID;
            private String ClassName;

            public void setClassID(int ClassID) {
                this.ClassID = ClassID;
            }

            public void setClassName(String ClassName) {
                this.ClassName = ClassName;
            }

            public int getClassID() {
                return ClassID;
            }

            public String getClassName() {
                return ClassName;
            }
        }

        /**
         * Each subject pairs a numeric ID with a display name.
         */
        public class SubjectListEntity {
            private int SubjectID;
            private String SubjectName;

            public void setSubjectID(int SubjectID) {
                this.SubjectID = SubjectID;
            }

            public void setSubjectName(String SubjectName) {
                this.SubjectName = SubjectName;
            }

            public int getSubjectID() {
                return SubjectID;
            }

            public String getSubjectName() {
                return SubjectName;
            }
        }

        /**
         * CourseID is an int here, while CourseTables stores CourseID as a String.
         */
        public class CourseListEntity {
            private int CourseID;
            private String CourseName;

            public void setCourseID(int CourseID) {
                this.CourseID = CourseID;
            }

            public void setCourseName(String CourseName) {
                this.CourseName = CourseName;
            }

            public int getCourseID() {
                return CourseID;
            }

            public String getCourseName() {
                return CourseName;
            }
        }
    }
}
