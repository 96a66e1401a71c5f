/*
 * Models the building query reply that the classroom picker fragment parses with Gson. The reply
 * holds a success flag, a message and a value with a total count and a list of buildings. Each
 * building has an ID, a name, a check flag and its own list of floors, and each floor has a number
 * and its own check flag. The check flags also serve as the fragment's selection state: taps clear
 * the flag on every entry and set it on the tapped one.
 */
package cn.com.belsalor.cms.home.bean;

import java.util.List;

public class Floor {

    private String Message;
    private ValueEntity Value;
    private boolean Success;

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public void setValue(ValueEntity Value) {
        this.Value = Value;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getMessage() {
        return Message;
    }

    public ValueEntity getValue() {
        return Value;
    }

    public boolean isSuccess() {
        return Success;
    }

    public class ValueEntity {

        private int TotalCount;
        /**
         * Gson fills a List field with an ArrayList by default, and the fragment depends on this
         * because it casts the list to ArrayList.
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

        public class DataEntity {

            private int ID;
            private String Name;
            /**
             * Filled from an IsCheck key if the reply has one, otherwise false. The fragment
             * overwrites it on each building tap to mark the single selected building.
             */
            private boolean IsCheck;
            /**
             * The fragment shows this list in the floor view after a building tap; a null list
             * leaves the floor view as it was.
             */
            private List<FloorsEntity> Floors;

            public boolean isCheck() {
                return IsCheck;
            }

            /**
             * The setter takes a differently named parameter and assigns the field directly, so
             * the JSON key it matches is still IsCheck.
             */
            public void setCheck(boolean check) {
                IsCheck = check;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public void setFloors(List<FloorsEntity> Floors) {
                this.Floors = Floors;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public int getID() {
                return ID;
            }

            public List<FloorsEntity> getFloors() {
                return Floors;
            }

            public String getName() {
                return Name;
            }
            public class FloorsEntity {
                /**
                 * The floor number, which the fragment turns into a string and sends as the Floor
                 * query parameter together with the building's ID.
                 */
                private int Floor;
                /**
                 * Used as the selection mark for floors, with one entry set per building's list
                 * after a floor tap.
                 */
                private boolean IScheckFloor;

                /**
                 * The getter has the same name as the field and no get or is prefix, so bean-style
                 * introspection will not treat it as a property, while Gson, which works on
                 * fields, is unaffected.
                 */
                public boolean IScheckFloor() {
                    return IScheckFloor;
                }

                public void setIScheckFloor(boolean IScheckFloor) {
                    this.IScheckFloor = IScheckFloor;
                }

                public void setFloor(int Floor) {
                    this.Floor = Floor;
                }

                public int getFloor() {
                    return Floor;
                }
            }
        }
    }
}
