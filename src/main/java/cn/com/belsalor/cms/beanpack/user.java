/*
 * Holds one user's profile as plain mutable data: an outer Success flag and Message wrap a
 * ValueBean with identifier, name, account, contact and school fields, a schedule flag, and six
 * lists of id and name pairs for classes, organizations, grades, courses, subjects and roles.
 * Getters return fields as stored and setters overwrite them with no validation or copying, so
 * returned lists are the bean's own. Unset numbers read as 0, booleans as false, and Strings, Memo
 * and lists as null.
 */
package cn.com.belsalor.cms.beanpack;

import java.util.List;

/**
 * 用户（老师）基本信息
 */
public class user {

    /**
     * Defaults to false, so an instance that was never filled reads as unsuccessful.
     */
    private boolean Success;
    /**
     * Typed Object and possibly null; check its runtime type before casting.
     */
    private Object Message;

    /**
     * Null until setValue is called, so readers must check it before reaching any profile field.
     */
    private ValueBean Value;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean Value) {
        this.Value = Value;
    }

    public static class ValueBean {
        /**
         * ID and UserID are two separate ints that nothing here relates; do not assume they are
         * equal or use one in place of the other.
         */
        private int ID;
        private int UserID;
        /**
         * Kept as a String, so values with leading zeros survive; "007" stays "007", whereas
         * storing it as an int would read 7.
         */
        private String No;
        private String Name;
        /**
         * A boolean holds only two states, and this class defines no mapping from true or false to
         * a label.
         */
        private boolean Sex;
        private String Account;
        /**
         * A plain int code; no constants for its values are defined in this class, and an unset
         * value reads as 0.
         */
        private int UserType;
        /**
         * A String, so formatting such as a leading plus sign or zeros is kept as given.
         */
        private String TelNumber;
        private int SchoolID;
        private String SchoolName;
        private Object Memo;
        /**
         * The setter is named setSetOtherSchedule because the field itself begins with Set, and it
         * assigns without this, which works only while the parameter's case differs from the
         * field's.
         */
        private boolean SetOtherSchedule;

        /**
         * Each of the six lists is independent, starts null and is replaced whole by its setter;
         * an entry found in two lists is not reconciled.
         */
        private List<ClassListBean> ClassList;
        private List<OrganizationListBean> OrganizationList;

        private List<GradeListBean> GradeList;
        private List<CourseListBean> CourseList;
        private List<SubjectListBean> SubjectList;

        private List<RoleListBean> RoleList;

        public boolean isSetOtherSchedule() {
            return SetOtherSchedule;
        }

        public void setSetOtherSchedule(boolean setOtherSchedule) {
            SetOtherSchedule = setOtherSchedule;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getUserID() {
            return UserID;
        }

        public void setUserID(int UserID) {
            this.UserID = UserID;
        }

        public int getUserType() {
            return UserType;
        }

        public void setUserType(int UserType) {
            this.UserType = UserType;
        }

        public String getNo() {
            return No;
        }

        public void setNo(String No) {
            this.No = No;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public boolean isSex() {
            return Sex;
        }

        public void setSex(boolean Sex) {
            this.Sex = Sex;
        }

        public String getAccount() {
            return Account;
        }

        public void setAccount(String Account) {
            this.Account = Account;
        }

        public String getTelNumber() {
            return TelNumber;
        }

        public void setTelNumber(String TelNumber) {
            this.TelNumber = TelNumber;
        }

        public int getSchoolID() {
            return SchoolID;
        }

        public void setSchoolID(int SchoolID) {
            this.SchoolID = SchoolID;
        }

        public String getSchoolName() {
            return SchoolName;
        }

        public void setSchoolName(String SchoolName) {
            this.SchoolName = SchoolName;
        }

        public Object getMemo() {
            return Memo;
        }

        public void setMemo(Object Memo) {
            this.Memo = Memo;
        }

        public List<ClassListBean> getClassList() {
            return ClassList;
        }

        public void setClassList(List<ClassListBean> ClassList) {
            this.ClassList = ClassList;
        }

        public List<OrganizationListBean> getOrganizationList() {
            return OrganizationList;
        }

        public void setOrganizationList(List<OrganizationListBean> OrganizationList) {
            this.OrganizationList = OrganizationList;
        }

        public List<GradeListBean> getGradeList() {
            return GradeList;
        }

        public void setGradeList(List<GradeListBean> GradeList) {
            this.GradeList = GradeList;
        }

        public List<CourseListBean> getCourseList() {
            return CourseList;
        }

        public void setCourseList(List<CourseListBean> CourseList) {
            this.CourseList = CourseList;
        }

        public List<SubjectListBean> getSubjectList() {
            return SubjectList;
        }

        public void setSubjectList(List<SubjectListBean> SubjectList) {
            this.SubjectList = SubjectList;
        }

        public List<RoleListBean> getRoleList() {
            return RoleList;
        }

        public void setRoleList(List<RoleListBean> RoleList) {
            this.RoleList = RoleList;
        }

        /**
         * Shaped like VideoListBean's OwnerClassesBean but a distinct type, so an instance of one
         * cannot be assigned to a list of the other without copying fields.
         */
        public static class ClassListBean {
            private int ClassID;
            private String ClassName;

            public String getClassName() {
                return ClassName;
            }

            public void setClassName(String ClassName) {
                this.ClassName = ClassName;
            }

            public int getClassID() {
                return ClassID;
            }

            public void setClassID(int ClassID) {
                this.ClassID = ClassID;
            }
        }

        /**
         * Likewise separate from OwnerOrganizationsBean despite the same fields; converting
         * between them needs a field-by-field copy.
         */
        public static class OrganizationListBean {
            private String OrganizationName;
            private int OrganizationID;

            public String getOrganizationName() {
                return OrganizationName;
            }

            public void setOrganizationName(String OrganizationName) {
                this.OrganizationName = OrganizationName;
            }

            public int getOrganizationID() {
                return OrganizationID;
            }

            public void setOrganizationID(int OrganizationID) {
                this.OrganizationID = OrganizationID;
            }
        }

        public static class GradeListBean {
            private int GradeID;
            private String GradeName;

            public String getGradeName() {
                return GradeName;
            }

            public void setGradeName(String GradeName) {
                this.GradeName = GradeName;
            }

            public int getGradeID() {
                return GradeID;
            }

            public void setGradeID(int GradeID) {
                this.GradeID = GradeID;
            }
        }

        public static class CourseListBean {
            private int CourseID;
            private String CourseName;

            public String getCourseName() {
                return CourseName;
            }

            public void setCourseName(String CourseName) {
                this.CourseName = CourseName;
            }

            public int getCourseID() {
                return CourseID;
            }

            public void setCourseID(int CourseID) {
                this.CourseID = CourseID;
            }
        }

        public static class SubjectListBean {
            private int SubjectID;
            private String SubjectName;

            public String getSubjectName() {
                return SubjectName;
            }

            public void setSubjectName(String SubjectName) {
                this.SubjectName = SubjectName;
            }

            public int getSubjectID() {
                return SubjectID;
            }

            public void setSubjectID(int SubjectID) {
                this.SubjectID = SubjectID;
            }
        }

        public static class RoleListBean {
            private int RoleID;
            private String RoleName;

            public int getRoleID() {
                return RoleID;
            }

            public void setRoleID(int RoleID) {
                this.RoleID = RoleID;
            }

            public String getRoleName() {
                return RoleName;
            }

            public void setRoleName(String RoleName) {
                this.RoleName = RoleName;
            }
        }
    }
}
